/*
 * Fills the platform coupon row on the order confirmation screen from a discount amount in cents
 * and the platform coupon list. A non-empty list shows the available-count label, either the
 * discount or "not used", and a member badge when a selected coupon has memberCoupon 2. A null or
 * empty list shows the empty text, hides the count and badge, and makes the row neither clickable
 * nor enabled. setPlatformDiscount needs init to have run, which each constructor does.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOrderInitInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @desc 品台通用优惠券
 */

public class OrderConfirmPlatformDiscountLayout extends ConstraintLayout {

    public TextView mCouponCountView;
    public TextView mDiscountView;
    public LinearLayout vipLogo;

    public OrderConfirmPlatformDiscountLayout(Context context) {
        super(context);
        init(context);
    }

    public OrderConfirmPlatformDiscountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderConfirmPlatformDiscountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_model_order_confirm_platform_discount, this);
        mCouponCountView = findViewById(R.id.tv_platform_coupon_count);
        mDiscountView = findViewById(R.id.tv_platform_discount);
        vipLogo = findViewById(R.id.vip_logo);
    }

    /**
     * Returns bestPrice unchanged, so callers can chain the value they passed in. A bestPrice of 0
     * or less counts as no coupon used.
     */
    public int setPlatformDiscount(int bestPrice, ArrayList<BuyOrderInitInfo.Coupon> platformCouponList, boolean autoSelectPlatformCoupon) {
        boolean sec = false;
        if (platformCouponList != null && !platformCouponList.isEmpty()) {
            mCouponCountView.setVisibility(View.VISIBLE);
            mCouponCountView.setText(ResourceUtils.getResString(R.string.coupon_available_format, platformCouponList.size()));

            if (bestPrice <= 0) { // 未使用
                mDiscountView.setText(R.string.coupon_not_use);
            } else { // 优惠金额
                // bestPrice is in cents, so 800 becomes "-¥8.00".
                mDiscountView.setText(MoneyUtils.stringFormat(String.format(Locale.getDefault(), "-¥%.2f", bestPrice * 0.01f)));
            }

            // 已选中会员券时显示会员标识
            for (BuyOrderInitInfo.Coupon coupon : platformCouponList){
                if (platformCouponList == null || platformCouponList.isEmpty())
                    sec = false;
                // The badge shows if any coupon in the list is both selected and has memberCoupon
                // 2, wherever it sits in the list.
                if (coupon.memberCoupon == 2 && coupon.isSelected()){
                    sec = true;
                }
            }
            if (sec){
                vipLogo.setVisibility(View.VISIBLE);
            }else {
                vipLogo.setVisibility(View.GONE);
            }

        } else {
            mDiscountView.setText(R.string.coupon_available_empty);
            mDiscountView.setTextColor(ResourceUtils.getColor(R.color.color_CCCCCC));
            mCouponCountView.setVisibility(View.GONE);
            vipLogo.setVisibility(View.GONE);
        }
        // Clickable and enabled follow the same test as the branch above, so an empty row can't be
        // tapped.
        setClickable(platformCouponList != null && !platformCouponList.isEmpty());
        setEnabled(platformCouponList != null && !platformCouponList.isEmpty());
        return bestPrice;
    }

}
