/*
 * Turns an Alipay payment result string into a numeric status code and maps that code to a
 * user-facing message. parseResult pulls the digits out of the resultStatus={...} part and stores
 * them on a new instance. isSuccess and getResultStr then read that stored code: codes 9000 and
 * 8000 count as success and get no message, and every other code gets a localized error string.
 */
package com.welnelin.android.haoshiqi.checkout.payway;

import android.content.Context;

import com.welnelin.android.haoshiqi.R;

public class AlipayUtils {
    // 成功
    public static final int PURCHASE_SUCCESS = 9000;

    // 操作已取消
    public static final int PURCHASE_CANCELLED = 6001;

    // 系统异常
    public static final int PURCHASE_SYSTEM_EXCEPTION = 4000;

    // 正在处理中
    public static final int PURCHASE_IN_PROGRESS = 8000;

    // 网络异常
    public static final int PURCHASE_NETWORK_ERROR = 6002;

    private int statusCode;

    public static AlipayUtils parseResult(String result) {
        AlipayUtils util = new AlipayUtils();
        util.setStatusCode(extractResultStatus(result));
        return util;
    }

    public String getResultStr(Context context) {
        String resultString = null;
        switch (statusCode) {
            case PURCHASE_SUCCESS:
            // 8000 is treated like success, so the caller shows no error text and getResultStr
            // returns null.
            case PURCHASE_IN_PROGRESS:
                break;
            case PURCHASE_CANCELLED:
                resultString = context.getString(R.string.payment_operation_cancelled);
                break;
            case PURCHASE_NETWORK_ERROR:
                resultString = context.getString(R.string.payment_network_exception);
                break;
            // Any code not listed above, including 4000 and unknown values, gets the generic
            // system-error text.
            default:
                resultString = context.getString(R.string.payment_system_exception);
                break;
        }
        return resultString;
    }

    /**
     * The regex replaces the whole string with the captured digits, e.g.
     * "resultStatus={6001};memo={}" gives "6001" and then 6001. With no match or empty braces,
     * Integer.valueOf throws NumberFormatException.
     */
    public static int extractResultStatus(String result) {
        return Integer.valueOf(result.replaceAll(
                ".*resultStatus=\\{(\\d*)\\}.*","$1"));
    }

    public boolean isSuccess() {
        return PURCHASE_SUCCESS == statusCode || PURCHASE_IN_PROGRESS == statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
