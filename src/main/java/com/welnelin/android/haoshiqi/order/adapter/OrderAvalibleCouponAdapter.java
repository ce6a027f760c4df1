/*
 * Adapter that shows the coupons offered for an order, one row each with the coupon's value,
 * spending limit, date range, type, usage text and a radio-style select mark. Usable coupons are
 * drawn in their type's colour and pass the tapped coupon to the StateChangedListener. Unusable
 * coupons are drawn grey and ignore taps. The adapter reads coupon.selected only while binding, so
 * a change in selection shows only after the rows are bound again.
 */
package com.welnelin.android.haoshiqi.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.model.Coupon;
import com.welnelin.android.haoshiqi.order.StateChangedListener;

import java.util.ArrayList;

public class OrderAvalibleCouponAdapter extends BaseAdapter {

    public ArrayList<Coupon> avalibleCoupon;
    public Context context;
    public LayoutInflater inflater;
    public String merchantName;
    /**
     * Screen width minus 20 dp, computed once in the constructor.
     */
    public int width;
    public StateChangedListener listener;

    public OrderAvalibleCouponAdapter(ArrayList<Coupon> coupons, Context context,String merchantName,StateChangedListener listener) {
        this.avalibleCoupon = coupons;
        this.context = context;
        this.merchantName = merchantName;
        width=PhoneUtils.getPhoneWidth(context);
        width-= DensityUtil.dip2px(context,20f);
        this.listener=listener;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null coupon list counts as zero rows.
        return avalibleCoupon==null?0:avalibleCoupon.size();
    }

    @Override
    public Object getItem(int position) {
        return avalibleCoupon.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled: a new row stores its holder in its tag, and a reused row gets the
        // holder back from there.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_avalible_order_coupon,null);

            holder.leftLayout= convertView.findViewById(R.id.ll_left);
            holder.rightLayout= convertView.findViewById(R.id.rl_right);
            holder.selectStateImageView=convertView.findViewById(R.id.iv_select_state);
            holder.typeNameTextView=convertView.findViewById(R.id.tv_coupon_type);
            holder.usageTextView=convertView.findViewById(R.id.tv_usage);
            holder.usageTimeTextView=convertView.findViewById(R.id.tv_usage_time);
            holder.valueTextView=convertView.findViewById(R.id.tv_value);
            holder.useLimitTextView= convertView.findViewById(R.id.tv_use_limit);


            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }

        final Coupon coupon=avalibleCoupon.get(position);

        holder.valueTextView.setText(MoneyUtils.formatWithoutSymbolWhole(coupon.value));
        holder.useLimitTextView.setText(coupon.subTitle);
        holder.usageTimeTextView.setText(coupon.getDateRange());
        // couponType 1 or 3 is labelled a system coupon and drawn red; every other value is a
        // merchant coupon and drawn blue.
        if(coupon.couponType==1||coupon.couponType==3){
            holder.typeNameTextView.setText(R.string.coupon_system);
        }else{
            holder.typeNameTextView.setText(R.string.coupon_merchant);
        }
        holder.usageTextView.setText(coupon.usage_title);


        // Both branches set the enabled state, background, mark image, text colour and click
        // listener, so a recycled row never keeps the previous coupon's look or click.
        if(coupon.canUse){//可以使用
            holder.selectStateImageView.setEnabled(true);
            if(coupon.couponType==1||coupon.couponType==3){
                holder.typeNameTextView.setTextColor(context.getResources().getColor(R.color.red));
                holder.rightLayout.setBackgroundResource(R.drawable.shape_avalible_order_coupon_right_red);
            }else{
                holder.typeNameTextView.setTextColor(context.getResources().getColor(R.color.avalible_order_coupon_blue));
                holder.rightLayout.setBackgroundResource(R.drawable.shape_avalible_order_coupon_right_blue);
            }
            if(coupon.selected){
                holder.selectStateImageView.setImageResource(R.drawable.ic_redio_checked_red);
            }else {
                holder.selectStateImageView.setImageResource(R.drawable.ic_redio_uncheck);
            }
            // The listener captures the coupon bound at this moment, so a tap reports the coupon
            // the row showed when it was last bound.
            convertView.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    listener.onStateChanged(coupon);
                }
            });
        }else{
            holder.selectStateImageView.setEnabled(false);
            // Clearing the listener stops a recycled row from reporting a coupon it no longer
            // shows.
            convertView.setOnClickListener(null);
            holder.rightLayout.setBackgroundResource(R.drawable.shape_avalible_order_coupon_right_gray);
            // An unusable coupon always shows the unchecked mark, even when its selected flag is
            // set.
            holder.selectStateImageView.setImageResource(R.drawable.ic_redio_uncheck);
            holder.typeNameTextView.setTextColor(context.getResources().getColor(R.color.btn_enable_grey_pressed));
        }

        return convertView;
    }

    public class ViewHolder{
        public LinearLayout leftLayout;
        public RelativeLayout rightLayout;
        public ImageView selectStateImageView;
        public TextView valueTextView;//优惠券金额
        public TextView useLimitTextView;//使用限额
        public TextView typeNameTextView;//优惠券类型（系统，商家）
        public TextView yuanTextView;
        public TextView usageTextView;//是否可用，优惠券用途，原因
        public TextView usageTimeTextView;//使用时间

        /**
         * Although the constructor is private, the enclosing adapter can still create holders,
         * because Java lets a class use the private members of its nested classes.
         */
        private ViewHolder() {}
    }
}
