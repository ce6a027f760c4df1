/*
 * Callback for passing a loaded CouponActivity to a listener.
 */
package com.welnelin.android.haoshiqi.user.discount;

import com.welnelin.android.haoshiqi.model.CouponActivity;

public interface OnRefreshActivity {
    public void onGetCouponActivity(CouponActivity couponActivity);
}
