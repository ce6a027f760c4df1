/*
 * Header row of the coupon dialog's list; it holds only its inflated view, and binding passes
 * straight to the base holder.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.view.View;

import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;

public class GetCouponHolder extends MultiTypeHolder<String> {
    public GetCouponHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(String data) {
        super.onBindData(data);
    }
}
