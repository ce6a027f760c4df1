/*
 * Remembers the last chosen payment type in preferences and runs a two-step Alibaba SDK payment.
 * First it logs in with a token through OpenAccountService; only if that succeeds does it open the
 * order payment screen through OpenTradeService.
 */
package com.welnelin.android.haoshiqi.checkout.payway;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.opentrade.OpenTradeService;
import com.alibaba.sdk.android.opentrade.callback.TradeProcessCallback;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;

public class PayWayUtils {
    private static final String TAG_LATEST_PAY_TYPE = "tagPreLatestPayType";

    public static void saveLatest(int type) {
        PreferenceUtils.setPrefInt(TAG_LATEST_PAY_TYPE, type);
    }

    public static int getLatestPayType() {
        // Returns 2 when no type has been saved yet.
        return PreferenceUtils.getPrefInt(TAG_LATEST_PAY_TYPE, 2);
    }
    public static void doBaichuanPay(final Activity activity, String token, final long orderId, final int amount, final TradeProcessCallback tradeProcessCallback) {
        AlibabaSDK.getService(OpenAccountService.class).tokenLogin(activity, token, new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                // Runs only after the token login succeeds, and passes the caller's callback
                // straight to the trade service, so payment results are reported there.
                AlibabaSDK.getService(OpenTradeService.class).showPayOrder(activity, orderId, null, null, amount, "60", tradeProcessCallback);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A login failure is forwarded to the same callback with the SDK's code and
                // message, skipped when no callback was given.
                if (tradeProcessCallback != null) {
                    tradeProcessCallback.onFailure(code, msg);
                }
            }
        });
    }
}
