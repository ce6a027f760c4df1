/*
 * Fills one order row in a list from an Order: a selection icon shown only for payable orders, the
 * merchant header, item count, an optional member-discount line and the amount due. It then
 * rebuilds two child containers on every bind, one row per SKU and a set of action buttons chosen
 * from the order's flags. Taps on the icon, the SKU area and the buttons are sent to the
 * OrderOperation callback given at construction; the merchant header jumps to the order's schema.
 * View lookups, the 20dp margin, orderType and the callback are fixed once in the constructor and
 * reused by every bind, so a recycled holder must be fully re-bound.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.widget.OrderProductItemLayout;

import java.util.ArrayList;
import java.util.Locale;

public class OrderListHolder extends MultiTypeHolder<Order> {
    public LinearLayout content;
    public ImageView imgCheck;
    public TextView tvMerchantName;
    public TextView tvStatus;
    public RelativeLayout layoutMerchant;
    public TextView tvCount;
    public TextView tvPlusSaveCount;
    public TextView tvPrice;
    public LinearLayout layoutPrice;
    public LinearLayout layoutMerchantName;
    public ImageView imgmerchant;
    public View mBottomLayout;
    public LinearLayout mBottomButtonLayout;
    public int position;
    /**
     * Pixel width of 20dp, used as the left margin of the merchant-name block while the check icon
     * is visible; onBindData declares local variables with the same name that hide this field.
     */
    public int margin;
    /**
     * Not read during binding except to be passed to onRefoundOper.
     */
    public int orderType;

    public void setposition(int positon) {
        this.position = positon;
    }

    /**
     * Actions a row can request; the holder null-checks the callback at click time, so a null
     * callback makes every tap do nothing.
     */
    public interface OrderOperation {
        void onDeleteOrder(Order order);

        void onCancelOrder(Order order);

        void onViewDelivery(Order order);

        void onPayOrder(Order order);

        void onReceiveConfirm(Order order);

        void onRefoundOper(Order order, int orderType);

        void onToDetail(Order order);

        void onCheckChanged(Order order);

        void onComment(Order order);
    }

    public OrderOperation onOrderOperation;

    /**
     * findViewById returns null for ids the item layout lacks, and onBindData dereferences all of
     * these views, so the layout must contain every id looked up here.
     */
    public OrderListHolder(View itemView, int orderType, OrderOperation onOrderOperation) {
        super(itemView);
        content = itemView.findViewById(R.id.fl_content);
        imgCheck = itemView.findViewById(R.id.img_check);
        imgmerchant = itemView.findViewById(R.id.img_merchant);
        tvMerchantName = itemView.findViewById(R.id.tv_merchant_name);
        tvStatus = itemView.findViewById(R.id.tv_status);
        layoutMerchant = itemView.findViewById(R.id.layout_merchant);
        tvCount = itemView.findViewById(R.id.tv_count);
        tvPlusSaveCount = itemView.findViewById(R.id.tv_saved_plus);
        tvPrice = itemView.findViewById(R.id.tv_price);
        layoutPrice = itemView.findViewById(R.id.layout_price);
        layoutMerchantName = itemView.findViewById(R.id.layout_merchant_name);
        mBottomLayout = itemView.findViewById(R.id.layout_bottom);
        mBottomButtonLayout = itemView.findViewById(R.id.layout_bottom_button);
        margin = DipUtil.dpToPx(itemView.getContext(), 20);
        this.orderType = orderType;
        this.onOrderOperation = onOrderOperation;
    }

    /**
     * Buttons are single-line, centered, 12sp text with 10dp horizontal and 2dp vertical padding;
     * callers in this class then replace the text color and background to pick the gray or red
     * style.
     */
    public static TextView getBottomView(Context context, @StringRes int stringResId, View.OnClickListener onClickListener) {
        TextView tvButton = new TextView(context);
        tvButton.setGravity(Gravity.CENTER);
        tvButton.setMaxLines(1);
        tvButton.setSingleLine(true);
        tvButton.setBackgroundResource(R.drawable.bg_order_btn_gray);
        tvButton.setText(stringResId);
        tvButton.setTextSize(12);
        tvButton.setOnClickListener(onClickListener);
        int paddingVertical = DipUtil.dpToPx(context, 2);
        int paddingHorizontal = DipUtil.dpToPx(context, 10);
        tvButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        return tvButton;
    }

    @Override
    public void onBindData(final Order order) {
        super.onBindData(order);
        // The cast requires the merchant-name block's parent to be a RelativeLayout, otherwise a
        // ClassCastException is thrown; the params are changed and then set again so the new
        // margin is applied.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutMerchantName.getLayoutParams();
        // Only payable orders get the check icon; without it the margin drops to 0 so the merchant
        // name moves into the icon's space.
        if (order.canPay) {
            imgCheck.setVisibility(View.VISIBLE);
            params.setMargins(margin, 0, 0, 0);
        } else {
            imgCheck.setVisibility(View.GONE);
            params.setMargins(0, 0, 0, 0);
        }
        layoutMerchantName.setLayoutParams(params);
        // The holder never changes isSelected itself, so the icon changes only when the row is
        // bound again after onCheckChanged.
        if (order.isSelected) {
            imgCheck.setImageResource(R.drawable.ic_redio_checked_red);
        } else {
            imgCheck.setImageResource(R.drawable.icon_redio_uncheck);
        }
        // Listeners are replaced on every bind so they capture the order now bound, not one from
        // an earlier use of this recycled holder.
        imgCheck.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (onOrderOperation != null) {
                    onOrderOperation.onCheckChanged(order);
                }
            }
        });
        tvStatus.setText(order.status);
        tvMerchantName.setText(order.merchantName);
        layoutMerchant.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                JumpService.jump(order.schema);
            }
        });
        tvCount.setText(ResourceUtils.getResString(R.string.order_sku_count_format, order.totalAmount));

        // When member_order_discount is null, desc becomes an empty string, and the isEmpty check
        // short-circuits, so price is read only when the discount object exists.
        String desc = order.member_order_discount != null ? order.member_order_discount.desc : "";
        if (desc != null && !desc.isEmpty() && order.member_order_discount.price > 0)
        {
            Locale locale = Locale.getDefault();
            // Prices are in cents: a price of 1250 gives the text desc followed by "¥12.50";
            // decimal separators follow the device locale.
            String text = String.format(locale, "%s ¥%.2f", desc, order.member_order_discount.price * 0.01);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            builder.setSpan(styleSpan, builder.length() - desc.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan priceSpan = new AbsoluteSizeSpan(DipUtil.dpToPx(itemView.getContext(), 12));
            // AbsoluteSizeSpan with an int treats it as pixels, so the 12dp size is converted
            // first; size and the orange color cover the whole discount text.
            builder.setSpan(priceSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#EB6300"));
            builder.setSpan(foregroundColorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPlusSaveCount.setText(MoneyUtils.format(builder));
            tvPlusSaveCount.setVisibility(View.VISIBLE);
        } else {
            // Hidden whenever there is no description or the discount price is 0 or negative.
            tvPlusSaveCount.setVisibility(View.GONE);
        }
        Locale locale = Locale.getDefault();
        // needPayPrice is in cents: 3990 becomes "¥39.90", six characters long.
        String text = String.format(locale, "¥%.2f", order.needPayPrice * 0.01);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        builder.setSpan(styleSpan, 0, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan priceSpan = new AbsoluteSizeSpan(DipUtil.dpToPx(itemView.getContext(), 12));
        // The spans split the text by position, relying on the format always ending in two
        // decimals: for "¥39.90" the "¥" (0..1) is 12dp, "39" (1..3) is 18dp and ".90" (3..6) is
        // 12dp.
        builder.setSpan(priceSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpan = new AbsoluteSizeSpan(DipUtil.dpToPx(itemView.getContext(), 18));
        builder.setSpan(priceSpan, 1, builder.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpan = new AbsoluteSizeSpan(DipUtil.dpToPx(itemView.getContext(), 12));
        builder.setSpan(priceSpan, builder.length() - 3, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(MoneyUtils.format(builder));
        ArrayList<SkuShopCart> skuList = order.skuList;
        // Old SKU rows are removed first; without this a recycled holder would keep the previous
        // order's products.
        content.removeAllViews();
        if (skuList != null) {
            // 5dp used both as top margin and as vertical padding of each product row; it hides
            // the 20dp field.
            int margin = DipUtil.dpToPx(itemView.getContext(), 5);
            for (SkuShopCart skuShopCart : skuList) {
                OrderProductItemLayout productLayout = new OrderProductItemLayout(itemView.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = margin;
                productLayout.setLayoutParams(layoutParams);
                productLayout.setPadding(0, margin, 0, margin);
                content.addView(productLayout);

                productLayout.setStatus(skuShopCart.refundStatusDesc);
                // amount is turned into a String by concatenation; an empty or null skuList leaves
                // the content area empty.
                productLayout.setProductItem(skuShopCart.skuThumbnail, skuShopCart.skuName, skuShopCart.price, "" + skuShopCart.amount, skuShopCart.attrsDesc, null, skuShopCart.plus_member_price);
            }
        }
        // Buttons are rebuilt from scratch on each bind for the same reason the SKU rows are.
        mBottomButtonLayout.removeAllViews();
        // Each button is 78dp by 26dp with a 10dp gap on its left, vertically centered in the bar.
        int margin = DipUtil.dpToPx(itemView.getContext(), 10);
        int tvButtonWidth= DipUtil.dpToPx(itemView.getContext(), 78);
        int tvButtonHeight= DipUtil.dpToPx(itemView.getContext(), 26);
        TextView tvButton ;
        // Buttons are added left to right in this order: delete, delivery or refund, refund
        // detail, then cancel and pay, confirm, or comment; gray marks secondary actions and red
        // primary ones.
        if (order.canDelete) {
            tvButton = getBottomView(itemView.getContext(), R.string.apply_orderdelete, new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if (null != onOrderOperation) {
                        onOrderOperation.onDeleteOrder(order);
                    }
                }
            });
            tvButton.setTextColor(itemView.getContext().getResources().getColor(R.color.color_666666));
            tvButton.setBackgroundResource(R.drawable.bg_order_btn_gray);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tvButtonWidth,tvButtonHeight);
            layoutParams.leftMargin = margin;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mBottomButtonLayout.addView(tvButton, layoutParams);
        }
        // When both canViewDelivery and canRefund are set, only the delivery button is shown.
        if (order.canViewDelivery) {
            tvButton = getBottomView(itemView.getContext(), R.string.order_view_delivery, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onOrderOperation) {
                        onOrderOperation.onViewDelivery(order);
                    }
                }
            });
            tvButton.setTextColor(itemView.getContext().getResources().getColor(R.color.color_666666));
            tvButton.setBackgroundResource(R.drawable.bg_order_btn_gray);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tvButtonWidth,tvButtonHeight);
            layoutParams.leftMargin = margin;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mBottomButtonLayout.addView(tvButton, layoutParams);
        }else if(order.canRefund){
            tvButton = getBottomView(itemView.getContext(), R.string.apply_refound, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onOrderOperation) {
                        onOrderOperation.onRefoundOper(order, orderType);
                    }
                }
            });
            tvButton.setTextColor(itemView.getContext().getResources().getColor(R.color.color_666666));
            tvButton.setBackgroundResource(R.drawable.bg_order_btn_gray);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tvButtonWidth,tvButtonHeight);
            layoutParams.leftMargin = margin;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mBottomButtonLayout.addView(tvButton, layoutParams);
        }

        // Refund detail shows only when refund cannot be applied but a refund id exists; it calls
        // onRefoundOper with the same arguments as the apply button.
        if(!order.canRefund&&order.refundId!=0){
            tvButton = getBottomView(itemView.getContext(), R.string.new_refound_detail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onOrderOperation) {
                        onOrderOperation.onRefoundOper(order, orderType);
                    }
                }
            });
            tvButton.setTextColor(itemView.getContext().getResources().getColor(R.color.important_red));
            tvButton.setBackgroundResource(R.drawable.bg_order_btn_red);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tvButtonWidth,tvButtonHeight);
            layoutParams.leftMargin = margin;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mBottomButtonLayout.addView(tvButton, layoutParams);
        }

        // canPay takes priority over canConfirm and canComment, so at most one of those three
        // branches runs, and cancel appears only together with pay.
        if (order.canPay) {
            if (order.canCancel) {
                tvButton = getBottomView(itemView.getContext(), R.string.order_cancel, new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if (null != onOrderOperation) {
                            onOrderOperation.onCancelOrder(order);
                        }
                    }
                });
                tvButton.setTextColor(itemView.getContext().getResources().getColor(R.color.color_666666));
                tvButton.setBackgroundResource(R.drawable.bg_order_btn_gray);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tvButtonWidth,tvButtonHeight);
                layoutParams.leftMargin = margin;
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                mBottomButtonLayout.addView(tvButton, layoutParams);
            }
            tvButton = getBottomView(itemView.getContext(), R.string.order_pay, new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (null != onOrderOperation) {
                        onOrderOperation.onPayOrder(order);
                    }
                }
            });
            tvButton.setTextColor(itemView.getContext().getResources().getColor(R.color.important_red));
            tvButton.setBackgroundResource(R.drawable.bg_order_btn_red);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tvButtonWidth,tvButtonHeight);
            layoutParams.leftMargin = margin;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mBottomButtonLayout.addView(tvButton, layoutParams);
        } else if (order.canConfirm) {
            tvButton = getBottomView(itemView.getContext(), R.string.order_receive_confirm, new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (null != onOrderOperation) {
                        onOrderOperation.onReceiveConfirm(order);
                    }
                }
            });
            tvButton.setTextColor(itemView.getContext().getResources().getColor(R.color.important_red));
            tvButton.setBackgroundResource(R.drawable.bg_order_btn_red);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tvButtonWidth,tvButtonHeight);
            layoutParams.leftMargin = margin;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mBottomButtonLayout.addView(tvButton, layoutParams);
        } else if(order.canComment){
            tvButton = getBottomView(itemView.getContext(), R.string.comment, new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (null != onOrderOperation) {
                        onOrderOperation.onComment(order);
                    }
                }
            });
            tvButton.setTextColor(itemView.getContext().getResources().getColor(R.color.important_red));
            tvButton.setBackgroundResource(R.drawable.bg_order_btn_red);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tvButtonWidth,tvButtonHeight);
            layoutParams.leftMargin = margin;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mBottomButtonLayout.addView(tvButton, layoutParams);
        }
        // The whole bottom bar is hidden when no button was added, for example an order with every
        // flag false and refundId 0.
        if (mBottomButtonLayout.getChildCount() <= 0) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
        // Tapping the product area asks the callback to open the order detail.
        content.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (null != onOrderOperation) {
                    onOrderOperation.onToDetail(order);
                }
            }
        });
    }


}
