/*
 * Shows coupons in a RecyclerView. Each row uses one of two layouts, chosen by the coupon's
 * memberCoupon value. A tap flips the coupon's selected flag in its ViewHolder, then hands the
 * coupon to the internal mOnItemClickListener. That listener forwards it to the outside listener
 * set by setStateChangedListener. If the tap selected the coupon, it clears every other coupon, so
 * only the tapped one stays selected. It then redraws the check icon of each holder still
 * reachable through the weak references gathered in onCreateViewHolder. The list from setDataList
 * is shared by reference, so selection changes write straight into the caller's coupon objects.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOrderInitInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChoiceCouponAdapter extends RecyclerView.Adapter<ChoiceCouponAdapter.ViewHolder> {
    /**
     * These two constants serve two roles: they are compared with Coupon.memberCoupon, and they
     * are also returned as view-type codes.
     */
    public static final int DISCOUNT_MEMBER = 1;
    public static final int DISCOUNT_PLATFORM = 2;

    public LayoutInflater inflater;
    public ArrayList<BuyOrderInitInfo.Coupon> mCouponList = new ArrayList<>();
    /**
     * Holds a weak reference to every holder ever created, so a click can refresh all rows' icons
     * without keeping recycled holders from being garbage collected.
     */
    public ArrayList<WeakReference<ViewHolder>> mViewHolderRef = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(BuyOrderInitInfo.Coupon coupon);
    }

    public OnItemClickListener listener;

    public ChoiceCouponAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Guards against setDataList having been given null.
        return mCouponList != null ? mCouponList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A coupon whose memberCoupon is DISCOUNT_PLATFORM (2) gets view type DISCOUNT_MEMBER (1),
        // which onCreateViewHolder inflates as item_discount_member. Any other value, including 1,
        // falls through to view type 2 and the select-coupon layout.
        if (mCouponList.get(position).memberCoupon == DISCOUNT_PLATFORM) {
            return DISCOUNT_MEMBER;
        } else if(mCouponList.get(position).memberCoupon == DISCOUNT_MEMBER) {

        }
        return DISCOUNT_PLATFORM;
    }

    /**
     * Stores the caller's list itself, so later selection flips change the caller's objects, and
     * every row is rebound.
     */
    public void setDataList(ArrayList<BuyOrderInitInfo.Coupon> couponList) {
        mCouponList = couponList;
        notifyDataSetChanged();
    }

    public void setStateChangedListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each bind attaches the adapter's internal listener rather than the outer one, so every
        // click goes through the single-selection step.
        holder.setItemClickListener(mOnItemClickListener);
        holder.onBindData(mCouponList.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so it is 1 only for coupons whose memberCoupon is
        // 2.
        if (viewType == DISCOUNT_MEMBER) {
            ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_discount_member, parent, false));
            mViewHolderRef.add(new WeakReference<ViewHolder>(holder));
            return holder;
        }
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_order_selectcoupon, parent, false));
        mViewHolderRef.add(new WeakReference<ViewHolder>(holder));
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTypeNameView;
        public TextView mUsageView;
        public TextView mUsageTimeView;
        public ImageView mSelectStateView;
        public TextView mValueView;

        public BuyOrderInitInfo.Coupon itemData;
        public OnItemClickListener listener;

        public ViewHolder(View itemView) {
            super(itemView);
            mTypeNameView = itemView.findViewById(R.id.tv_coupon_type);
            mUsageView = itemView.findViewById(R.id.tv_usage);
            mUsageTimeView = itemView.findViewById(R.id.tv_usage_time);
            mSelectStateView = itemView.findViewById(R.id.iv_select_state);
            mValueView = itemView.findViewById(R.id.tv_value);

            itemView.setOnClickListener(this);
        }

        public void onBindData(BuyOrderInitInfo.Coupon data) {
            this.itemData = data;

            // Measures the amount as it would draw at 48dp to pick a text size that fits. The
            // width is converted back to dp and compared with 75.
            Paint paint = new Paint();
            paint.setTextSize(DipUtil.dpToPx(itemView.getContext(), 48));
            Rect rect = new Rect();
            // The measured string always carries the ¥ prefix, even for platform rows, which
            // display without it.
            String s = String.valueOf("¥" + MoneyUtils.formatWithoutSymbolWhole(data.value));
            paint.getTextBounds(s, 0, s.length(), rect);
            int px = DipUtil.px2dip(itemView.getContext(), rect.width());
            // setTextSize(int) is in scaled pixels. Wide amounts drop to 30; amounts that fit get
            // 38 on platform rows and 48 otherwise.
            if (px > 75) {
                mValueView.setTextSize(30);
            } else {
                if (data.memberCoupon == DISCOUNT_PLATFORM) {
                    mValueView.setTextSize(38);
                } else {
                    mValueView.setTextSize(48);
                }
            }

            // Platform rows show the bare amount with subContent; other rows show ¥ plus the
            // amount with enabledTimeDisplay.
            if (data.memberCoupon == DISCOUNT_PLATFORM) {
                mValueView.setText(String.format("%s", MoneyUtils.formatWithoutSymbolWhole(data.value)));
                mUsageTimeView.setText(data.subContent);
            } else {
                mValueView.setText(String.format("¥%s", MoneyUtils.formatWithoutSymbolWhole(data.value)));
                mUsageTimeView.setText(data.enabledTimeDisplay);
            }
            mTypeNameView.setText(data.title);
            mUsageView.setText(data.subTitle);

            // Rebinding a recycled holder must also reset the icon, or it would keep the previous
            // coupon's checked state.
            onUpdateData();
        }

        @Override
        public void onClick(View v) {
            // The flag is flipped before the listener runs, so the adapter's listener already sees
            // the new state.
            itemData.selected = !itemData.selected;
            if (this.listener != null) {
                this.listener.onItemClick(itemData);
            }
        }

        /**
         * Chooses one of four icons by selected state and by whether memberCoupon equals
         * DISCOUNT_PLATFORM. It is called on bind and from the click handler.
         */
        public void onUpdateData() {
            if (itemData.isSelected()) {
                if (itemData.memberCoupon == DISCOUNT_PLATFORM) {
                    mSelectStateView.setImageResource(R.drawable.member_discount_checked);
                } else {
                    mSelectStateView.setImageResource(R.drawable.coupon_checked);
                }
            } else {
                if (itemData.memberCoupon == DISCOUNT_PLATFORM) {
                    mSelectStateView.setImageResource(R.drawable.member_discunt_uncheck);
                } else {
                    mSelectStateView.setImageResource(R.drawable.coupon_uncheck);
                }
            }
        }

        public void setItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * The outer listener is called first. It sees the tapped coupon with its new flag, before the
     * other coupons are cleared.
     */
    public OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(BuyOrderInitInfo.Coupon coupon) {
            if (listener != null) {
                listener.onItemClick(coupon);
            }

            // The icon refresh sits in finally, so rows are redrawn even if clearing throws.
            try {
                // only one coupon may stay selected
                if (coupon.isSelected()) {
                    // Example with coupons A (selected), B and C: tapping B flips it to true, this
                    // loop clears A, B and C, and B is set back to true. Tapping an already
                    // selected B flips it to false and leaves the others untouched.
                    for (BuyOrderInitInfo.Coupon couponData : mCouponList) {
                        couponData.setSelected(false);
                    }
                    coupon.setSelected(true);
                }
            } finally {
                // Refreshes every holder still alive. References whose holder was collected return
                // null and are skipped.
                if (mViewHolderRef != null && !mViewHolderRef.isEmpty()) {
                    for (WeakReference<ViewHolder> ref : mViewHolderRef) {
                        if (ref != null) {
                            ViewHolder holder = ref.get();
                            if (holder != null) {
                                holder.onUpdateData();
                            }
                        }
                    }
                }
            }
        }
    };
}
