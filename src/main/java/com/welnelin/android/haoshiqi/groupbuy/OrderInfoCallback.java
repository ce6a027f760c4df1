/*
 * Handles the order info response for InviteFriendWebActivity: if the envelope succeeds and
 * carries data, it passes that data to gotoOrderConfirmActivity with the pin event id given at
 * construction, and otherwise it toasts the error.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.order.OrderInfo;

class OrderInfoCallback implements DataCallback<Envelope<OrderInfo>> {
    private final InviteFriendWebActivity activity;
    /**
     * Captured when the callback is made, so a later change to the activity's own pinEventId has
     * no effect here.
     */
    private final long pinEventId;

    public OrderInfoCallback(InviteFriendWebActivity activity, long pinEventId) {
        this.activity = activity;
        this.pinEventId = pinEventId;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ToastUtils.makeToast(errorMessage);
    }

    @Override
    public void onSuccess(Envelope<OrderInfo> data) {
        if (data.isSuccess()) {
            OrderInfo orderInfo = data.data;
            // A successful envelope with null data still shows the envelope's error message
            // instead of navigating.
            if (orderInfo != null) {
                activity.gotoOrderConfirmActivity(orderInfo, pinEventId);
            } else {
                ToastUtils.makeToast(data.getErrorMsg());
            }
        } else {
            ToastUtils.makeToast(data.getErrorMsg());
        }
    }
}
