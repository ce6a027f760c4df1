/*
 * Handles an order-info response by opening order confirmation for the group buy when the response
 * holds a package with a merchant list, and otherwise toasts the error. It reads the draw id from
 * the activity it was built with.
 */
package com.welnelin.android.haoshiqi.luckdraw;

import android.content.Intent;

import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.order.OrderInfo;
import com.welnelin.android.haoshiqi.model.order.OrderPackage;
import com.welnelin.android.haoshiqi.order.OrderConfirmActivity;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;

public class OrderInfoCallback implements DataCallback<Envelope<OrderInfo>> {

    public final LuckDrawGoodsDetailActivity activity;

    public OrderInfoCallback(LuckDrawGoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int statusCode, String errorMsg) {
        ToastUtils.makeToast(errorMsg);
    }

    @Override
    public void onSuccess(Envelope<OrderInfo> data) {
        // Each level is null-checked in turn; a missing data object, package or merchant list
        // falls through to the error toast.
        OrderPackage orderPackage = data.data != null ? data.data.orderPackage : null;
        if (data.data != null && orderPackage != null && orderPackage.shopCartMerchantList != null) {

            UMengEventUtils.shopCartSubmit(OrderInfoCallback.class.getName());
            Intent intent = new Intent(activity, OrderConfirmActivity.class);
            intent.putExtra("is_group_buy", true);
            intent.putExtra("order_type", data.data.orderPackage.orderType);
            intent.putExtra("pin_activity_id", activity.activityID);
            intent.putExtra("orderInfoTag", data.data);
            // Confirmation starts with request code 289, so its result returns to the activity's
            // onActivityResult.
            activity.startActivityForResult(intent, 289);
        } else {
            ToastUtils.makeToast(data.getErrorMsg());
        }
    }
}
