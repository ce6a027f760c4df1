/*
 * Fills a ListView with one row per order, showing the order id and the merchant name. Tapping the
 * merchant area jumps to the order's schema, and each sku gets a view built by OrderUtils. Rows
 * are recycled through the view tag, which holds a ViewHolder whose fields ButterKnife binds.
 */
package com.welnelin.android.haoshiqi.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.order.OrderUtils;

import java.util.ArrayList;

public class OrderFeedbackAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Order> orderList;
    public LayoutInflater layoutInflater;

    public OrderFeedbackAdapter(Context context, ArrayList<Order> orderList) {
        this.context = context;
        this.orderList = orderList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row stores its holder as the tag and a recycled row reuses it, so every field
        // below must be reset for the current order.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_feedback, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Order order = orderList.get(position);
        viewHolder.tvOrderNumber.setText(String.valueOf(order.id));
        viewHolder.tvMerchantName.setText(order.merchantName);
        // A fresh listener is set on each bind, so a recycled row jumps to this order's schema
        // rather than the previous one's.
        viewHolder.layoutMerchant.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                JumpService.jump(order.schema);
            }
        });
        ArrayList<SkuShopCart> cartArrayList = order.skuList;
        // Removes the sku views left from the row's previous order before adding this order's.
        viewHolder.layoutSkus.removeAllViews();
        for (int i = 0; i < cartArrayList.size(); i++) {
            // Copies price and amount into dealPrice and dealAmount on the order's own sku objects
            // each time the row binds, before OrderUtils builds the view.
            cartArrayList.get(i).dealPrice = cartArrayList.get(i).price;
            cartArrayList.get(i).dealAmount = cartArrayList.get(i).amount;
            viewHolder.layoutSkus.addView(OrderUtils.createOrderFeedBackSkuView(context, cartArrayList.get(i), true
                    , order.serviceTel, order.order_type, order.pin_activities_id,  order.sourceType));
        }
        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.tv_order_number)
        public TextView tvOrderNumber;
        @BindView(R.id.layout_order)
        public LinearLayout layoutOrder;
        @BindView(R.id.tv_merchant_name)
        public TextView tvMerchantName;
        @BindView(R.id.layout_merchant)
        public LinearLayout layoutMerchant;//商家
        @BindView(R.id.layout_skus)
        public LinearLayout layoutSkus;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
