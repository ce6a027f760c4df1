/*
 * Shows one coupon as a recyclable list row with a detail section that can be expanded. onBindData
 * stores the Coupon and restyles every view for one of two states: an active coupon (red text,
 * clickable action button) or a used or expired one (white text, inactive button). It then fills
 * in the texts. The detail toggle flips isShowDetail on the Coupon itself, and onUpdateData
 * redraws the detail section from that flag, so the expanded state follows the data when the
 * holder is reused.
 */
package com.welnelin.android.haoshiqi.user.discount.view.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.Coupon;

public class CouponListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static final int COLOR_RED = Color.argb(255, 234, 89, 76);
    public static final int COLOR_GRAY = Color.argb(255, 234, 89, 76);

    public View mLeftLayout;
    public View mRightLayout;
    public TextView mPriceView;
    public TextView mNameView;
    public TextView mUsageView;
    public TextView mUsageTimeView;
    public TextView mSubmitBtn;
    public TextView mDetailBtn;

    public TextView mDetailView;

    public CouponListHolder(View itemView) {
        super(itemView);

        mLeftLayout = itemView.findViewById(R.id.ll_left);
        mRightLayout = itemView.findViewById(R.id.rl_right);

        mPriceView = itemView.findViewById(R.id.tv_value_price);
        mNameView = itemView.findViewById(R.id.tv_coupon_name);
        mUsageView = itemView.findViewById(R.id.tv_usage);
        mUsageTimeView = itemView.findViewById(R.id.tv_usage_time);
        mSubmitBtn = itemView.findViewById(R.id.btn_getcoupon);
        mDetailBtn = itemView.findViewById(R.id.btn_detail);

        // Both detail views start visible; onUpdateData during binding hides the text when the
        // coupon's isShowDetail is false.
        mDetailView = itemView.findViewById(R.id.tv_detail);
        mDetailBtn.setVisibility(View.VISIBLE);
        mDetailView.setVisibility(View.VISIBLE);
        // The detail button's listener is set once here, while the action button's listener is set
        // or cleared on every bind.
        mDetailBtn.setOnClickListener(this);
    }

    /**
     * Read by onClick and onUpdateData, so onBindData must run before either; clicks act on
     * whichever coupon was bound last.
     */
    public Coupon itemData;

    public void onBindData(Coupon itemData) {
        this.itemData = itemData;
        // Each branch sets every background, color and listener, since a recycled holder may still
        // carry the other state.
        if (!itemData.isExpired() && !itemData.isUsed()) {
            mLeftLayout.setBackgroundResource(R.drawable.bg_coupon);
            mRightLayout.setBackgroundResource(R.drawable.bg_coupon_right);

            mPriceView.setTextColor(COLOR_RED);
            mNameView.setTextColor(COLOR_RED);
            mUsageView.setTextColor(COLOR_RED);
            mUsageTimeView.setTextColor(COLOR_RED);

            mSubmitBtn.setBackgroundResource(R.drawable.btn_bg_getcoupon);
            mSubmitBtn.setTextColor(Color.WHITE);
            mSubmitBtn.setText("立即使用");
            mSubmitBtn.setOnClickListener(this);
        } else {
            mLeftLayout.setBackgroundResource(R.drawable.bg_coupon_gray);
            mRightLayout.setBackgroundResource(R.drawable.bg_coupon_right_gray);

            mPriceView.setTextColor(Color.WHITE);
            mNameView.setTextColor(Color.WHITE);
            mUsageView.setTextColor(Color.WHITE);
            mUsageTimeView.setTextColor(Color.WHITE);

            // Clearing the listener makes taps on a used or expired coupon's button do nothing.
            mSubmitBtn.setOnClickListener(null);
            mSubmitBtn.setBackgroundResource(R.drawable.btn_bg_getcoupon_white);
            // A coupon that is both used and expired gets the used label and red text.
            if (itemData.isUsed()) {
                mSubmitBtn.setTextColor(COLOR_RED);
                mSubmitBtn.setText("已使用");
            } else {
                mSubmitBtn.setTextColor(itemView.getResources().getColor(R.color.gray_999999));
                mSubmitBtn.setText("已过期");
            }
        }
        // Runs before the texts are set, but it only touches visibility and the arrow icon, so the
        // order here does not matter.
        onUpdateData();
        // The stored value is divided by 100 before being shown after the currency sign.
        mPriceView.setText(String.format("¥%s", itemData.value / 100));
        mNameView.setText(itemData.title);
        mUsageView.setText(itemData.subTitle);
        mUsageTimeView.setText(String.format("%s", itemData.enabledtimedisplay));
        mDetailView.setText(itemData.getUsageDec());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_detail:
                // The flag lives on the Coupon, so rebinding the same coupon keeps it expanded or
                // collapsed.
                itemData.isShowDetail = !itemData.isShowDetail;
                onUpdateData();
                break;
            case R.id.btn_getcoupon:
                // Reached only for active coupons, the only state in which this listener is
                // attached; it hands the coupon's schema to JumpService.
                JumpService.jump(itemData.schema);
                break;
        }
    }

    public void onUpdateData() {
        if (itemData.isShowDetail) {
            mDetailView.setVisibility(View.VISIBLE);
            mDetailBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hide, 0);
        } else {
            mDetailView.setVisibility(View.GONE);
            mDetailBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show, 0);
        }
    }
}
