/*
 * Callback carrying the id and code of a coupon the user clicked.
 */
package com.welnelin.android.haoshiqi.order;

public interface OnCouponClickListener {
    void onCouponClicked(int couponId, String couponCode);
}
