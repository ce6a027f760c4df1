/*
 * Callback through which a coupon list reports the coupon the user tapped.
 */
package com.welnelin.android.haoshiqi.order;

import com.welnelin.android.haoshiqi.model.Coupon;

/**
 * Description :状态改变
 */

public interface StateChangedListener {
    void onStateChanged(Coupon coupon);
}
