// Stand-in for the Alibaba Baichuan SDK's OpenTradeService (com.alibaba.sdk.android), because no
// registry serves it. No payment can be made here: the order stays unpaid and the callback hears
// a failure.
package com.alibaba.sdk.android.opentrade;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.opentrade.callback.TradeProcessCallback;

public class OpenTradeService {
    public void showPayOrder(Activity activity, long orderId, String extra1, String extra2, int amount, String timeout, TradeProcessCallback callback) {
        if (callback != null) {
            callback.onFailure(AlibabaSDK.CODE_UNAVAILABLE, "payment not available");
        }
    }
}
