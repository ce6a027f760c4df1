/*
 * Lists merchant coupons in a RecyclerView and keeps one coupon selected across both the merchant
 * and platform coupon lists. Only merchantCouponList produces rows; platformCouponList is filled
 * separately and only matters when a click clears the previous selection. Each bind points the row
 * holder's listener at the adapter's onItemClickListener. That listener tells the outside
 * listener, unmarks every coupon in both lists, marks the clicked one and refreshes, so each row's
 * check image follows the selected flag on the MerchantCoupon objects themselves.
 */
package com.welnelin.android.haoshiqi.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.model.MerchantCoupon;

import java.util.ArrayList;

public class OrderMerchantCouponAdapter extends RecyclerView.Adapter<OrderMerchantCouponAdapter.ViewHolder> {

    public LayoutInflater inflater;
    /**
     * Outside callback set by setStateChangedListener; it may stay null, and every call checks for
     * that.
     */
    public OnItemClickListener listener;

    /**
     * Holds the same coupon objects the caller passed in, so selection flags set here are visible
     * on the caller's objects too.
     */
    public ArrayList<MerchantCoupon> merchantCouponList = new ArrayList<>();
    public ArrayList<MerchantCoupon> platformCouponList = new ArrayList<>();

    public OrderMerchantCouponAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return merchantCouponList !=null? merchantCouponList.size():0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The holder's listener is replaced on every bind, so a recycled holder always reports
        // clicks through this adapter.
        viewHolder.setItemClickListener(onItemClickListener);
        MerchantCoupon info = merchantCouponList.get(position);
        viewHolder.onBindData(info);
        MerchantCoupon pinfo = position < platformCouponList.size() ? platformCouponList.get(position) : null;
        viewHolder.onBindData(info);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int position) {
        View view = inflater.inflate(R.layout.item_order_selectcoupon, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Clears the list and copies the elements rather than keeping datas, so later changes to the
     * caller's list do not show up here; null or empty input leaves the list empty.
     */
    public void setDataList(ArrayList<MerchantCoupon> datas) {
        merchantCouponList.clear();
        notifyDataSetChanged();
        if (datas != null && !datas.isEmpty()) {
            merchantCouponList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void setStateChangedListener(OnItemClickListener listener) {
        this.listener = listener;
    }



    public void setplatformDataList(ArrayList<MerchantCoupon> datas) {
        platformCouponList.clear();
        notifyDataSetChanged();

        if (datas != null && !datas.isEmpty()) {
            platformCouponList.addAll(datas);

        }
        notifyDataSetChanged();

    }

    /**
     * The outside listener runs before the selection is reset, so at that moment the clicked
     * coupon is still unmarked and the previous one is still marked.
     */
    public OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(MerchantCoupon merchantCoupon) {
            if(listener!=null){
                listener.onItemClick(merchantCoupon);
            }
            for (MerchantCoupon info2 : merchantCouponList
            ) {
                info2.setSelected(false);
            }
            for (MerchantCoupon information2 : platformCouponList
            ) {
                information2.setSelected(false);
            }
            // Marking after both lists are cleared leaves the clicked coupon as the only selected
            // one among them.
            merchantCoupon.setSelected(true);
            notifyDataSetChanged();
        }
    };


    public interface OnItemClickListener {
        void onItemClick(MerchantCoupon merchantCoupon);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView selectstate;

        public OnItemClickListener listener;    //回调
        public TextView tvvalue;
        public TextView tvcoupontype;
        public TextView usage;
        public TextView usagetime;
        public MerchantCoupon itemData;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            selectstate = itemView.findViewById(R.id.iv_select_state);
            tvvalue = itemView.findViewById(R.id.tv_value);
            tvcoupontype = itemView.findViewById(R.id.tv_coupon_type);
            usage = itemView.findViewById(R.id.tv_usage);
            usagetime = itemView.findViewById(R.id.tv_usage_time);
            itemView.setOnClickListener(this);

        }


        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.listener = itemClickListener;
        }

        /**
         * Shows value divided by 100 as text. A usable coupon gets an enabled indicator that shows
         * its selected flag, plus a new click listener tied to this coupon. An unusable one gets a
         * disabled, unchecked indicator, and click handling goes back to the holder's own onClick,
         * which forwards itemData.
         */
        public void onBindData(MerchantCoupon info) {
            itemData = info;

            tvvalue.setText(String.format("%s", info.value/100));
            tvcoupontype.setText(String.format("%s", info.title));
            usage.setText(String.format("%s", info.subTitle));
            usagetime.setText(String.format("%s", info.enabledtimedisplay));

            if (info.isCanUse()) {
                selectstate.setEnabled(true);
                if (info.isSelected()) {
                    selectstate.setImageResource(R.drawable.checked);
                } else {
                    selectstate.setImageResource(R.drawable.nucheck);

                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            listener.onItemClick(info);
                        }
                    }
                });
            } else {
                selectstate.setEnabled(false);
                selectstate.setImageResource(R.drawable.nucheck);
                itemView.setOnClickListener(this);
            }


        }


        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(itemData);
        }
    }


}
