/*
 * Wraps one server response: a payload of type T plus an error number, message, timestamp and log
 * id. It sorts the error number into success, auth failure or network failure.
 */
package com.welnelin.android.haoshiqi.model;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.google.gson.annotations.SerializedName;

/**
 * @param <T> Envelope type
 */
public class Envelope<T> {
    public T data;
    @SerializedName("errno")
    public int errorNumber;
    @SerializedName("errmsg")
    public String errorMsg;
    @SerializedName("timestamp")
    public long serverTimestamp;
    @SerializedName("serverlogid")
    public String serverLogId;

    public boolean isSuccess() {
        return isSuccess(false);
    }

    /**
     * With needData true, success also needs a non-null data; for example, errno 0 with data null
     * passes isSuccess() but fails isSuccess(true).
     */
    public boolean isSuccess(boolean needData) {
        if (needData) {
            return (errorNumber == 0 && data != null);
        }
        return (errorNumber == 0);
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public String getErrorMsg() {
        return (TextUtils.isEmpty(errorMsg)) ? ResourceUtils.getResString(R.string.loadfail_inhurry) : errorMsg;
    }

    public boolean isAuthError() {
        return (errorNumber == ErrorCode.User.AUTH__ERROR_CODE || errorNumber == ErrorCode.User.AUTH__ERROR_CODE_1);
    }

    /**
     * Examples: -100 and -200 count, while -103 and -104 do not; 401 and 408 count, while 200, 500
     * and 0 do not.
     */
    public boolean isNetworkError() {
        // 客户端错误码 (<= -100, 解析错误 -103 和 -104 除外) 或 HTTP 200~500 之间的状态码
        return (errorNumber <= -100 && errorNumber != ErrorCode.PARSE_RESPONSE_ERROR && errorNumber != -104)
                || (errorNumber > 200 && errorNumber < 500);
    }
}
