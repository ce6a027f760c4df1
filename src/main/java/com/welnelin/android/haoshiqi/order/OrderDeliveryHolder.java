/*
 * Binds one order's delivery record into a list row: a header with the carrier name and tracking
 * number, a copy button, and a vertical list of tracking entries. onBindData rebuilds the entry
 * rows on every bind because holders are reused across records. The list starts collapsed to at
 * most three entries plus a tappable "more" row. Tapping that row rebuilds the full list in the
 * same container.
 */
package com.welnelin.android.haoshiqi.order;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.common.utils.ClipboardUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.model.order.OrderDelivery;

import java.util.ArrayList;

/**
 * 物流
 */
public class  OrderDeliveryHolder extends MultiTypeHolder<OrderDelivery>{

    /**
     * Shows the carrier name and tracking number joined by a full-width colon.
     */
    public TextView tvOrderMsg;//订单状态信息、物流公司名称，物流单号
    /**
     * Container that onBindData empties and refills on every bind, in both the collapsed and the
     * expanded view.
     */
    public LinearLayout layoutDelivery;//物流列表
    public TextView copyTextView;

    /**
     * Looks up the views once per holder so each later bind only sets their content.
     */
    public OrderDeliveryHolder(View itemView) {
        super(itemView);
        tvOrderMsg = itemView.findViewById(R.id.tv_order_msg);
        layoutDelivery = itemView.findViewById(R.id.layout_delivery);
        copyTextView = itemView.findViewById(R.id.tv_copy);
    }

    @Override
    public void onBindData(final OrderDelivery data) {
        super.onBindData(data);
        if(data == null){
            return;
        }
        // The null check above means data is non-null here, but either field can still be null and
        // would then appear as text inside the string.
        tvOrderMsg.setText(data.deliveryComName + "：" + data.deliveryNumber);
        // A new listener replaces the old one on each bind, so the copy button always captures the
        // current record's tracking number.
        copyTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                ClipboardUtil.copyText(itemView.getContext(), data.deliveryNumber);
                ToastUtils.makeToast(R.string.delivery_copy_success);
            }
        });

        final ArrayList<OrderDelivery.DeliveryMsg> deliveryMsgs = data.delieryMsgList;
        // Clears rows left over from the record this holder showed before, and this runs before
        // the empty check so an empty record shows no stale entries.
        layoutDelivery.removeAllViews();
        if(deliveryMsgs == null || deliveryMsgs.size() == 0){
            return;
        }

        // Adds entries in order. At index 2 it appends the "more" row and stops, so a list of five
        // entries shows three rows plus the "more" row.
        for (int i = 0; i < deliveryMsgs.size(); i++) {
            OrderDelivery.DeliveryMsg msg = deliveryMsgs.get(i);
            View item = View.inflate(itemView.getContext(), R.layout.item_delivery, null);
            TextView tvMsg = item.findViewById(R.id.tv_msg);
            TextView tvDate = item.findViewById(R.id.tv_date);
            tvMsg.setText(msg.context);
            tvDate.setText(msg.time);
            // The first entry is drawn in red in both the collapsed and the expanded build.
            if(i == 0){
                tvMsg.setTextColor(ResourceUtils.getColor(R.color.red));
            }
            layoutDelivery.addView(item);
            if(i == 2){
                TextView tvMore = new TextView(itemView.getContext());
                tvMore.setText("点击查看更多物流详情");
                // With a single argument, TextView.setTextSize uses sp units.
                tvMore.setTextSize(12);
                tvMore.setTextColor(itemView.getResources().getColor(R.color.color_999999));
                tvMore.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_down,0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                // LayoutParams margins are in pixels, so the 50 above and below do not scale with
                // screen density.
                params.setMargins(0,50,0,50);
                tvMore.setLayoutParams(params);
                layoutDelivery.addView(tvMore);
                // The click replaces the collapsed rows, including this "more" row, with every
                // entry in the list captured at bind time.
                tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layoutDelivery.removeAllViews();
                        for (int i = 0; i < deliveryMsgs.size(); i++) {
                            OrderDelivery.DeliveryMsg msg = deliveryMsgs.get(i);
                            View item = View.inflate(itemView.getContext(), R.layout.item_delivery, null);
                            TextView tvMsg = item.findViewById(R.id.tv_msg);
                            TextView tvDate = item.findViewById(R.id.tv_date);
                            tvMsg.setText(msg.context);
                            tvDate.setText(msg.time);
                            if(i == 0){
                                tvMsg.setTextColor(ResourceUtils.getColor(R.color.red));
                            }
                            layoutDelivery.addView(item);
                        }
                    }
                });
                // Leaves the loop so the remaining entries stay hidden until the "more" row is
                // tapped.
                break;
            }
        }
    }
}
