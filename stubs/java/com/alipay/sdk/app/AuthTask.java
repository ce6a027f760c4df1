// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk). The SDK is served
// (com.alipay.sdk:alipaysdk-android), but it signs in and pays through the Alipay client and
// Alipay's servers, which can't be had here. No Alipay sign-in can happen here: authV2 answers
// "6001" (cancelled by the user) unless a test has set the next result with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static Map<String, String> nextResult;

    public AuthTask(Activity activity) {
    }

    /** For tests: the result the next authV2 call answers (once). */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        synchronized (AuthTask.class) {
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
