/*
 * Holds one chosen coupon in an AndroidViewModel, so the choice outlives configuration changes of
 * the screen that owns it. The field is public plain state with no checks, read and written
 * directly or through the getter and setter.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOrderInitInfo;

public class ChoiceCouponViewModel extends AndroidViewModel {
    public BuyOrderInitInfo.Coupon mSelectedCoupon;

    public ChoiceCouponViewModel(@NonNull Application application) {
        super(application);
    }

    public BuyOrderInitInfo.Coupon getSelectedCoupon() {
        return mSelectedCoupon;
    }

    public void setSelectedCoupon(BuyOrderInitInfo.Coupon selectedCoupon) {
        mSelectedCoupon = selectedCoupon;
    }
}
