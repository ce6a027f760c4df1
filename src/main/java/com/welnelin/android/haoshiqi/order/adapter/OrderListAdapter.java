/*
 * Fills a list with one card per Order: a merchant header with a selection check, product rows,
 * count and price, and a bar of action buttons chosen from the order's flags. getView reuses row
 * views through a ViewHolder kept in each view's tag. It then rebinds every margin, icon, listener
 * and child list for the current position, because a recycled row still holds the previous order's
 * state. Row taps go to the OrderOperation given at construction, except the merchant header,
 * which jumps to the order's schema directly. The adapter keeps the caller's list object itself,
 * not a copy.
 */
package com.welnelin.android.haoshiqi.order.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.order.viewmodel.OrderViewModel;
import com.welnelin.android.haoshiqi.widget.OrderProductItemLayout;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Handed back unchanged in every onRefoundOper call.
     */
    public int orderType;
    public ArrayList<Order> orderList;
    public OrderViewModel mOrderViewModel;
    public LayoutInflater layoutInflater;
    /**
     * May be null; every use checks it first, so a null listener only turns the row actions into
     * no-ops.
     */
    public OrderOperation onOrderOperation;
    public LinearLayout.LayoutParams imgParams;
    public int width;
    /**
     * width comes from the order_img dimension. margin is 20dp, the left inset given to the
     * merchant name while the check icon is visible.
     */
    public int margin;

    /**
     * Dimensions are resolved once here rather than on every getView.
     */
    public OrderListAdapter(Context context, ArrayList<Order> list, OrderOperation onOrderOperation,int orderType) {
        this.context = context;
        this.orderType = orderType;
        orderList = list;
        layoutInflater = LayoutInflater.from(context);
        this.onOrderOperation = onOrderOperation;
        width = ResourceUtils.getDimen(R.dimen.order_img);

        imgParams = new LinearLayout.LayoutParams(width, width);
        imgParams.setMargins(0, 0, ResourceUtils.getDimen(R.dimen.activity_vertical_margin_half), 0);
        margin = DipUtil.dpToPx(context, 20);
    }

    /**
     * Both methods read orderList directly, so the list must not be null. With zero orders,
     * isEmpty is true and the list draws no rows.
     */
    @Override
    public boolean isEmpty() {
        return orderList.size() <= 0;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    /**
     * position must lie in range, or ArrayList throws IndexOutOfBoundsException.
     */
    @Override
    public Order getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            // Inflated without a parent, so the root's XML layout_ attributes are ignored and the
            // list supplies its own params.
            convertView = layoutInflater.inflate(R.layout.item_orderall, null);
            // Returning false never consumes a touch, so clicks still reach the row's children and
            // the list itself.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            viewHolder = new ViewHolder(convertView);
            // The tag lets recycled rows skip the fifteen view lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Order order = orderList.get(position);
        // The params are edited in place and set back. Both branches write the margins, because a
        // recycled row may still carry the previous order's 20dp inset.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.layoutMerchantName.getLayoutParams();
        if (order.canPay) {
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
            layoutParams.setMargins(margin, 0, 0, 0);
        } else {
            viewHolder.imgCheck.setVisibility(View.GONE);
            layoutParams.setMargins(0, 0, 0, 0);
        }
        viewHolder.layoutMerchantName.setLayoutParams(layoutParams);
        // The adapter never flips isSelected itself. A tap only reports onCheckChanged, and the
        // icon changes only when getView runs again with an updated order.
        if (order.isSelected) {
            viewHolder.imgCheck.setImageResource(R.drawable.ic_redio_checked_red);
        } else {
            viewHolder.imgCheck.setImageResource(R.drawable.icon_redio_uncheck);
        }
        // A new listener on each bind captures this position's order. Without it, a recycled row
        // would report the previous order.
        viewHolder.imgCheck.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (onOrderOperation != null) {
                    onOrderOperation.onCheckChanged(order);
                }
            }
        });
        viewHolder.tvStatus.setText(order.status);
        viewHolder.tvMerchantName.setText(order.merchantName);
        // Works even with a null onOrderOperation, since it does not go through the listener.
        viewHolder.layoutMerchant.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                JumpService.jump(order.schema);
            }
        });
        // Count text is built from a format string filled with totalAmount. The price goes through
        // MoneyUtils.
        viewHolder.tvCount.setText(ResourceUtils.getResString(R.string.order_sku_count_format, order.totalAmount));
        viewHolder.tvPrice.setText(MoneyUtils.format(order.needPayPrice));

        ArrayList<SkuShopCart> skuList = order.skuList;
        // Cleared first, because a recycled row keeps the previous order's product rows. A null
        // skuList leaves the area empty.
        viewHolder.content.removeAllViews();
        if (skuList != null) {
            // The 5dp value is used both as each row's top margin and as its top and bottom
            // padding. At a density of 2, top is 10px, so the content of two rows sits 30px apart.
            int top = DipUtil.dpToPx(context,5);
            SkuShopCart sku;
            for (int i = 0, len = skuList.size(); i < len; i++) {
                sku = skuList.get(i);
                OrderProductItemLayout productItemLayout = new OrderProductItemLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = top;
                productItemLayout.setLayoutParams(params);
                productItemLayout.setPadding(0, top, 0, top);
                viewHolder.content.addView(productItemLayout);
                productItemLayout.setStatus(sku.refundStatusDesc);
                // amount is turned into text by string concatenation. The sixth argument is always
                // null here.
                productItemLayout.setProductItem(sku.skuThumbnail, sku.skuName, sku.price, "" + sku.amount, sku.attrsDesc, null,sku.plus_member_price);
            }
        }
        // Buttons are rebuilt from scratch on every bind, for the same recycling reason as the
        // product rows.
        viewHolder.mBottomButtonLayout.removeAllViews();
        // 底部按钮 申请退款，取消订单，马上支付
        int width = DipUtil.dpToPx(context,10);
        int margin = DipUtil.dpToPx(context,78);
        int height = DipUtil.dpToPx(context,26);
        // Only one button fills this first slot: delivery tracking wins over refund when both
        // flags are set.
        if (order.canViewDelivery) {
            // 查看物流
            TextView tv = getBottomView(context,R.string.order_view_delivery, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onOrderOperation!=null){
                        onOrderOperation.onViewDelivery(order);
                    }
                }
            });
            tv.setTextColor(context.getResources().getColor(R.color.color_666666));
            tv.setBackgroundResource(R.drawable.bg_order_btn_gray);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, height);
            params.leftMargin = width;
            params.gravity = Gravity.CENTER_VERTICAL;
            viewHolder.mBottomButtonLayout.addView(tv, params);
        } else if (order.canRefund) {
            // 申请退款
            TextView tv = getBottomView(context,R.string.apply_refound, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderOperation != null) {
                        onOrderOperation.onRefoundOper(order,orderType);
                    }
                }
            });
            tv.setTextColor(context.getResources().getColor(R.color.color_666666));
            tv.setBackgroundResource(R.drawable.bg_order_btn_gray);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, height);
            params.leftMargin = width;
            params.gravity = Gravity.CENTER_VERTICAL;
            viewHolder.mBottomButtonLayout.addView(tv, params);
        }
        // Shown only when the order cannot be refunded but already has a refund id, so it never
        // sits beside the apply-refund button. Both buttons call onRefoundOper; only the label and
        // colour differ.
        if(!order.canRefund && order.refundId != 0){
            // 退款详情
            TextView tv = getBottomView(context,R.string.new_refound_detail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderOperation != null) {
                        onOrderOperation.onRefoundOper(order,orderType);
                    }
                }
            });
            tv.setTextColor(context.getResources().getColor(R.color.important_red));
            tv.setBackgroundResource(R.drawable.bg_order_btn_red);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, height);
            params.leftMargin = width;
            params.gravity = Gravity.CENTER_VERTICAL;
            viewHolder.mBottomButtonLayout.addView(tv, params);
        }
        // A payable order gets an optional cancel button followed by pay. Confirm-receipt appears
        // only when the order is not payable. Example: canViewDelivery true, canRefund false,
        // refundId 7, canPay false and canConfirm true give delivery, refund detail and confirm,
        // left to right.
        if (order.canPay) {
            if (order.canCancel) {
                // 取消订单
                TextView tv = getBottomView(context,R.string.order_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderOperation != null) {
                            onOrderOperation.onCancelOrder(order);
                        }
                    }
                });
                tv.setTextColor(context.getResources().getColor(R.color.color_666666));
                tv.setBackgroundResource(R.drawable.bg_order_btn_gray);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, height);
                params.leftMargin = width;
                params.gravity = Gravity.CENTER_VERTICAL;
                viewHolder.mBottomButtonLayout.addView(tv, params);
            }
            // 马上支付
            TextView tv = getBottomView(context,R.string.order_pay, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderOperation != null) {
                        onOrderOperation.onPayOrder(order);
                    }
                }
            });
            tv.setTextColor(context.getResources().getColor(R.color.important_red));
            tv.setBackgroundResource(R.drawable.bg_order_btn_red);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, height);
            params.leftMargin = width;
            params.gravity = Gravity.CENTER_VERTICAL;
            viewHolder.mBottomButtonLayout.addView(tv, params);
        } else if (order.canConfirm) {
            // 确认收货
            TextView tv = getBottomView(context,R.string.order_receive_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderOperation != null) {
                        onOrderOperation.onReceiveConfirm(order);
                    }
                }
            });
            tv.setTextColor(context.getResources().getColor(R.color.important_red));
            tv.setBackgroundResource(R.drawable.bg_order_btn_red);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, height);
            params.leftMargin = width;
            params.gravity = Gravity.CENTER_VERTICAL;
            viewHolder.mBottomButtonLayout.addView(tv, params);
        }
        // An order with no action flags shows no empty button strip.
        if(viewHolder.mBottomButtonLayout.getChildCount() <=0 ){
            viewHolder.mBottomLayout.setVisibility(View.GONE);
        } else{
            viewHolder.mBottomLayout.setVisibility(View.VISIBLE);
        }
        // Taps on the product area open the order details through onToDetail.
        viewHolder.content.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if(null != onOrderOperation){
                    onOrderOperation.onToDetail(order);
                }
            }
        });
        return convertView;
    }

    /**
     * Builds one single-line action button. Its text comes from the string resource, its size is
     * 12sp, and it has 10dp horizontal and 2dp vertical padding. It starts with the gray
     * background, which callers override for red buttons. Callers supply the layout params when
     * adding it.
     */
    public static TextView getBottomView(Context context,@StringRes int textRes,View.OnClickListener listener){
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(1);
        tv.setSingleLine(true);
        tv.setBackgroundResource(R.drawable.bg_order_btn_gray);
        tv.setText(textRes);
        tv.setTextSize(12f);
        tv.setOnClickListener(listener);
        int pvertical = DipUtil.dpToPx(context,2f);
        int phorizontal = DipUtil.dpToPx(context,10f);
        tv.setPadding(phorizontal,pvertical,phorizontal,pvertical);
        return tv;
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, and every id must exist in
     * item_orderall or binding throws.
     */
    public static class ViewHolder {
        @BindView(R.id.fl_content)
        public LinearLayout content;
        @BindView(R.id.img_check)
        public ImageView imgCheck;
        @BindView(R.id.img_merchant)
        public ImageView imgmerchant;
        @BindView(R.id.tv_merchant_name)
        public TextView tvMerchantName;
        @BindView(R.id.tv_status)
        public TextView tvStatus;
        @BindView(R.id.layout_merchant)
        public RelativeLayout layoutMerchant;
        @BindView(R.id.tv_count)
        public TextView tvCount;
        @BindView(R.id.tv_price)
        public TextView tvPrice;
        @BindView(R.id.layout_price)
        public LinearLayout layoutPrice;
        @BindView(R.id.tv_cancel)
        public TextView tvCancel;
        @BindView(R.id.tv_pay)
        public TextView tvPay;
        @BindView(R.id.layout_action)
        public LinearLayout layoutAction;
        @BindView(R.id.layout_merchant_name)
        public LinearLayout layoutMerchantName;
        @BindView(R.id.layout_bottom)
        public View mBottomLayout;
        @BindView(R.id.layout_bottom_button)
        public LinearLayout mBottomButtonLayout;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Each method receives the Order of the tapped row. onRefoundOper serves both the apply-refund
     * and the refund-detail buttons and also gets orderType.
     */
    public interface OrderOperation {
        void onRefoundOper(Order order,int orderType);
        void onViewDelivery(Order order);
        void onCancelOrder(Order order);
        void onPayOrder(Order order);
        void onReceiveConfirm(Order order);
        void onCheckChanged(Order order);
        void onToDetail(Order order);
    }
}
