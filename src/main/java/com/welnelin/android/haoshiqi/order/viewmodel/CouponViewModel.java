/*
 * Holds the merchant coupon the user picked, in a view model that survives configuration changes.
 * A null value means no coupon is chosen, and the getter and setter only read and write that
 * field.
 */
package com.welnelin.android.haoshiqi.order.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.welnelin.android.haoshiqi.model.MerchantCoupon;

public class CouponViewModel extends AndroidViewModel {
    /**
     * 选中的优惠券，不为null时表示用户选中了一个优惠券，否则表示未选中
     */
    public MerchantCoupon mSelectedCoupon;
    public CouponViewModel(@NonNull Application application) {
        super(application);
    }

    public MerchantCoupon getSelectedCoupon() {
        return mSelectedCoupon;
    }

    public void setSelectedCoupon(MerchantCoupon selectedCoupon) {
        this.mSelectedCoupon = selectedCoupon;
    }
}
