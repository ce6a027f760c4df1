/*
 * Carries one pay channel's answer: the channel is fixed at construction, and status, result and
 * memo are filled in through setters; isSuccess checks the status against the channel's success
 * code, and getMessage picks the text to show.
 */
package com.welnelin.android.vendor.payment;

import android.text.TextUtils;

/**
 * The answer of a pay channel ("alipay" or "wechatpay"): its status code, result and memo.
 * Success is "9000" for alipay and "0" for wechatpay.
 */
public class PayResult {
    private final String channel;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /** The status code. */
    public String getCode() {
        return resultStatus;
    }

    /** The channel's message: its memo, else its result. */
    public String getMessage() {
        // TextUtils.isEmpty counts both null and "" as empty, so a blank memo falls back to
        // result, which may itself be null.
        return !TextUtils.isEmpty(memo) ? memo : result;
    }

    public boolean isSuccess() {
        // Every channel other than exactly "alipay", null included, is judged by "0", so a
        // "wechatpay" result with status "9000" is not a success; the literal is the receiver, so
        // a null status gives false rather than throwing.
        if ("alipay".equals(channel)) {
            return "9000".equals(resultStatus);
        }
        return "0".equals(resultStatus);
    }

    @Override
    public String toString() {
        return "PayResult{" + channel + ", resultStatus=" + resultStatus + ", result=" + result + ", memo=" + memo + "}";
    }
}
