/*
 * Turns the payment result string returned after an Alipay checkout into a numeric status code and
 * maps that code to a user-facing message and a success flag. The usual order is parseResult
 * first, then getResultStr or isSuccess on the returned object.
 */
package com.welnelin.android.haoshiqi.checkout;

import android.content.Context;

import com.welnelin.android.haoshiqi.R;

public class AlipayUtils {
    public static final int PURCHASE_CANCELLED = 6001;
    public static final int PURCHASE_NETWORK_ERROR = 6002;
    public static final int PURCHASE_IN_PROGRESS = 8000;
    public static final int PURCHASE_SYSTEM_EXCEPTION = 4000;
    public static final int PURCHASE_SUCCESS = 9000;

    public int statusCode;

    /**
     * The pattern has to match the whole input, and the captured digits replace it. For example,
     * "resultStatus={9000};memo={}" becomes "9000" and returns 9000. If the marker is missing, the
     * input stays unchanged. If the braces are empty, the result is "". In both cases
     * Integer.valueOf throws NumberFormatException.
     */
    public static int extractResultStatus(String paymentResultData) {
        String regex = ".*resultStatus=\\{(\\d*)\\}.*";
        String resultStatus = paymentResultData.replaceAll(regex, "$1");
        return Integer.valueOf(resultStatus);
    }

    public static AlipayUtils parseResult(String paymentResultData) {
        AlipayUtils alipayData = new AlipayUtils();
        alipayData.setStatusCode(extractResultStatus(paymentResultData));
        return alipayData;
    }

    /**
     * Returns null for 9000 and 8000, which means no message should be shown. Any code not listed
     * falls through to the system-exception text, the same as 4000.
     */
    public String getResultStr(Context context){
        switch (statusCode){
            case PURCHASE_CANCELLED:
                return context.getString(R.string.payment_operation_cancelled);
            case PURCHASE_IN_PROGRESS:
                return null;
            case PURCHASE_NETWORK_ERROR:
                return context.getString(R.string.payment_network_exception);
            case PURCHASE_SYSTEM_EXCEPTION:
            default:
                return context.getString(R.string.payment_system_exception);
            case PURCHASE_SUCCESS:
                return null;
        }
    }

    /**
     * An in-progress result (8000) counts as success here, together with 9000.
     */
    public boolean isSuccess(){
        return PURCHASE_SUCCESS == statusCode ||
                PURCHASE_IN_PROGRESS == statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
