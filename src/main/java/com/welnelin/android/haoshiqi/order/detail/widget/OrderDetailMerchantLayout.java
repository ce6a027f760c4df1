/*
 * Renders one merchant's part of an order detail: a merchant name header, one row per product, the
 * buyer note, a price breakdown, and the total and payable amounts. setOrderDetail clears and
 * rebuilds the product list and the breakdown on each call, so it can be called again with a new
 * order. Product rows open their schema through JumpService. Each row may also get a refund
 * button, chosen from subCanRefund and refundId. Amounts arrive as integer cents and are shown as
 * yuan with two decimals.
 */
package com.welnelin.android.haoshiqi.order.detail.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.order.AdditionalList;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.newversion.activity.RefoundActivity;
import com.welnelin.android.haoshiqi.newversion.activity.RefoundDetailActivity;
import com.welnelin.android.haoshiqi.widget.OrderProductItemLayout;

import java.util.ArrayList;
import java.util.Locale;

public class OrderDetailMerchantLayout extends LinearLayout {

    public ImageView mIconView;
    public TextView mNameView;
    public LinearLayout mProductListLayout;
    public TextView mMessageView;
    public View mMessageLineView;
    public LinearLayout mItemInfoLayout;
    public TextView mTotalPriceView;
    public TextView mPayPriceView;


    public OrderDetailMerchantLayout(Context context) {
        super(context);
        init(context);
    }

    public OrderDetailMerchantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderDetailMerchantLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderDetailMerchantLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    /**
     * Inflates the item layout into this view and caches its children. The constructors that call
     * it must do so before setOrderDetail uses these fields.
     */
    private void init(Context context) {
        inflate(context, R.layout.layout_model_order_detail_merchant_item, this);
        mIconView = findViewById(R.id.iv_merchant_thumbnail);
        mNameView = findViewById(R.id.tv_merchant_name);
        mProductListLayout = findViewById(R.id.ll_product_list);
        mMessageView = findViewById(R.id.tv_merchant_message);
        mMessageLineView = findViewById(R.id.line_merchant_message);
        mItemInfoLayout = findViewById(R.id.layout_item_info_list);
        mTotalPriceView = findViewById(R.id.tv_merchant_total_price);
        mPayPriceView = findViewById(R.id.tv_merchant_pay_price);
    }

    public void setOrderDetail(final Order order) {
        // A null order, or one with no SKUs, returns before any view is touched, so whatever was
        // shown before stays on screen.
        if (order == null) {
            return;
        }
        final ArrayList<SkuShopCart> skuList = order.skuList;
        if (skuList == null || skuList.isEmpty()) {
            return;
        }
        // String.valueOf turns a null merchant name into the text "null" instead of throwing.
        mNameView.setText(String.valueOf(order.merchantName));
        mNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(order.schema)) {
                    JumpService.jump(order.schema);
                }
            }
        });
        ArrayList<SkuShopCart> arrayList = order.skuList;
        // 5dp converted to pixels, used both as each product row's top margin and as its top and
        // bottom padding.
        int margin = DipUtil.dipToPx(getContext(), 5.0F);
        // Clearing first keeps repeated calls from stacking duplicate product rows.
        mProductListLayout.removeAllViews();
        for (int i = 0, len = arrayList.size(); i < len; i++) {
            final SkuShopCart skuShopCart = arrayList.get(i);
            OrderProductItemLayout productLayout = new OrderProductItemLayout(getContext());
            productLayout.setProductItem(skuShopCart.skuThumbnail, skuShopCart.skuName, skuShopCart.price, String
                            .valueOf(skuShopCart.amount), skuShopCart.attrsDesc, skuShopCart
                    .additionalSiscountListDesc, skuShopCart.plus_member_price);
            productLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that FastClickUtils reports as too quick are ignored, so a double tap
                    // does not open the schema twice.
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(skuShopCart.schema)) {
                        JumpService.jump(skuShopCart.schema);
                    }
                }
            });
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = margin;
            productLayout.setLayoutParams(layoutParams);
            productLayout.setPadding(0, margin, 0, margin);
            // Button choice: a refundable sub-order gets a gray "apply for refund" button that
            // opens RefoundActivity. Otherwise, a nonzero refundId gets a red button that opens
            // RefoundDetailActivity. Its label is refundStatusDesc, or "refund details" when that
            // is empty. Rows matching neither case get no button.
            if (skuShopCart.subCanRefund) {
                productLayout.setButton(R.drawable.bg_order_btn_gray, Color.argb(255, 51, 51, 51), "申请退款", new
                        OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), RefoundActivity.class);
                                intent.putExtra("should_upload", true);
                                intent.putExtra("order_id", skuShopCart.orderId);
                                // The cast stores the extra as a long, so the receiving screen has
                                // to read it as a long.
                                intent.putExtra("sub_order_id", (long) skuShopCart.id);
                                getContext().startActivity(intent);
                            }
                        });
            } else {
                if (0 != skuShopCart.refundId) {
                    productLayout.setButton(R.drawable.bg_order_btn_red, Color.argb(255, 242, 24, 51), TextUtils
                            .isEmpty(skuShopCart.refundStatusDesc) ? "退款详情" : skuShopCart.refundStatusDesc, new
                            OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), RefoundDetailActivity.class);
                            // Unlike the sub-order id above, the refund id is passed as a String
                            // under the key "id".
                            intent.putExtra("id", String.valueOf(skuShopCart.refundId));
                            getContext().startActivity(intent);
                        }
                    });
                }
            }
            mProductListLayout.addView(productLayout);
        }
        // A non-empty note is shown with a "buyer message" prefix, and its divider line is shown
        // along with it. An empty note hides both.
        if (!TextUtils.isEmpty(order.note)) {
            mMessageView.setText(String.format("买家留言：%s", TextUtils.isEmpty(order.note) ? "" : order.note));
            mMessageView.setVisibility(VISIBLE);
            mMessageLineView.setVisibility(VISIBLE);
        } else {
            mMessageView.setVisibility(GONE);
            mMessageLineView.setVisibility(GONE);
        }
        // The breakdown rows are rebuilt from scratch, each 25dp tall and vertically centered.
        // They appear in this order: goods total, delivery, member items, shop discount, extra
        // discounts, platform discount.
        mItemInfoLayout.removeAllViews();
        int height = DipUtil.dipToPx(getContext(), 25.0F);
        // The row appears when totalPrice is non-negative but shows productsPrice. The value is in
        // cents, scaled by 0.01, so 1999 becomes 19.99 and displays as "¥19.99".
        // Locale.getDefault() decides the decimal separator.
        if (order.totalPrice >= 0) {
            OrderDetailMerchantItemInfo item = new OrderDetailMerchantItemInfo(getContext());
            item.setNameView("商品总价", 12, Color.argb(255, 153, 153, 153));
            item.setDescView(MoneyUtils.stringFormat(String.format(Locale.getDefault(), "¥%.2f", (float) order
                    .productsPrice * 0.01f)), 12, Color.argb(255, 153, 153, 153));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mItemInfoLayout.addView(item, layoutParams);
        }
        // The delivery fee is shown with a leading "+". A fee of 0 passes the check and shows "+
        // ¥0.00".
        if (order.deliveryPrice >= 0) {
            OrderDetailMerchantItemInfo item = new OrderDetailMerchantItemInfo(getContext());
            item.setNameView("商品运费", 12, Color.argb(255, 153, 153, 153));
            item.setDescView(MoneyUtils.stringFormat(String.format(Locale.getDefault(), "+ ¥%.2f", (float) order
                    .deliveryPrice * 0.01f)), 12, Color.argb(255, 153, 153, 153));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mItemInfoLayout.addView(item, layoutParams);
        }
        // One row per member entry, each with its own icon, label and unsigned amount. A null or
        // empty list adds nothing.
        if (order.member_info_list != null && order.member_info_list.size() > 0) {
            for (AdditionalList additionalList : order.member_info_list) {
                OrderDetailMerchantItemInfo item = new OrderDetailMerchantItemInfo(getContext());
                item.setmIconView(additionalList.getIcon());
                item.setNameView(additionalList.getText(), 12, Color.argb(255, 153, 153, 153));
                item.setDescView(MoneyUtils.stringFormat(String.format(Locale.getDefault(), "¥%.2f", (float)
                        additionalList.getPrice() * 0.01f)), 12, Color.argb(255, 153, 153, 153));
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                mItemInfoLayout.addView(item, layoutParams);
            }

        }
        // Shop discounts are shown with a leading "-". Because the check is >= 0, a zero discount
        // still shows "- ¥0.00".
        if (order.merchant_discount >= 0) {
            OrderDetailMerchantItemInfo item = new OrderDetailMerchantItemInfo(getContext());
            item.setNameView("店铺优惠", 12, Color.argb(255, 153, 153, 153));
            item.setDescView(MoneyUtils.stringFormat(String.format(Locale.getDefault(), "- ¥%.2f", (float) order
                    .merchant_discount * 0.01f)), 12, Color.argb(255, 153, 153, 153));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mItemInfoLayout.addView(item, layoutParams);
        }
        // One row per extra discount entry, with its icon and label, and the amount prefixed by
        // "-".
        if (order.additionalDiscountList != null && !order.additionalDiscountList.isEmpty()) {
            for (AdditionalList discountList : order.additionalDiscountList) {
                OrderDetailMerchantItemInfo item = new OrderDetailMerchantItemInfo(getContext());
                item.setmIconView(discountList.getIcon());
                item.setNameView(discountList.getText(), 12, Color.argb(255, 153, 153, 153));
                item.setDescView(MoneyUtils.stringFormat(String.format(Locale.getDefault(), "- ¥%.2f", (float)
                        discountList.getPrice() * 0.01f)), 12, Color.argb(255, 153, 153, 153));
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                mItemInfoLayout.addView(item, layoutParams);
            }
        }
        // The platform discount uses the same rule as the shop discount: any non-negative value,
        // zero included, adds a row.
        if (order.platform_discount >= 0) {
            OrderDetailMerchantItemInfo item = new OrderDetailMerchantItemInfo(getContext());
            item.setNameView("平台优惠", 12, Color.argb(255, 153, 153, 153));
            item.setDescView(MoneyUtils.stringFormat(String.format(Locale.getDefault(), "- ¥%.2f", (float) order
                    .platform_discount * 0.01f)), 12, Color.argb(255, 153, 153, 153));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mItemInfoLayout.addView(item, layoutParams);
        }
        // The totals use the fully qualified MoneyUtils.formatPrice from the common util package,
        // since the name clashes with the imported MoneyUtils. The imported class's stringFormat
        // is applied to the result.
        mTotalPriceView.setText(MoneyUtils.stringFormat(com.welnelin.haoshiqi.common.util.MoneyUtils.formatPrice(order
                .totalPrice)));
        mPayPriceView.setText(MoneyUtils.stringFormat(com.welnelin.haoshiqi.common.util.MoneyUtils.formatPrice(order
                .needPayPrice)));
    }
}
