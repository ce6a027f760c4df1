// Stand-in for the Alibaba Baichuan (TAE) SDK's AlibabaSDK (com.alibaba.sdk.android), because no
// registry serves it. No Alibaba service is reached here: initialisation reports a failure, and
// the services it hands out fail their calls (see OpenAccountService, OpenTradeService).
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.opentrade.OpenTradeService;
import com.taobao.tae.sdk.callback.InitResultCallback;

public class AlibabaSDK {
    public static final int CODE_UNAVAILABLE = -1;

    public static void asyncInit(Context context, InitResultCallback callback) {
        if (callback != null) {
            callback.onFailure(CODE_UNAVAILABLE, "Alibaba SDK not available");
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == OpenAccountService.class) {
            return (T) new OpenAccountService();
        }
        if (type == OpenTradeService.class) {
            return (T) new OpenTradeService();
        }
        return null;
    }
}
