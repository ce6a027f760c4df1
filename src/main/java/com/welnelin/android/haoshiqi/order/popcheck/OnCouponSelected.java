/*
 * Callback that receives the chosen coupon, or null for no coupon.
 */
package com.welnelin.android.haoshiqi.order.popcheck;

import com.welnelin.android.haoshiqi.model.Coupon;

public interface OnCouponSelected {
    public void onCouponSelected(Coupon selectedCoupon);
}
