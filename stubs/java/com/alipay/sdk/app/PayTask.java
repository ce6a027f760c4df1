// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk). The SDK is served
// (com.alipay.sdk:alipaysdk-android), but it signs in and pays through the Alipay client and
// Alipay's servers, which can't be had here. No payment can be made here: payV2 answers "6001"
// (cancelled by the user), unpaid, unless a test has set the next result with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** For tests: the result the next payV2 call answers (once). */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (nextResult != null) {
                Map<String, String> result = nextResult;
                nextResult = null;
                return result;
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
