/*
 * Outcome of one ApiTask run: the request, its timing, the server's fields, and an error code that
 * is the server's errno, a non-200 HTTP status, or a negative local code.
 */
package com.welnelin.android.api;

public class ApiResult<T> {

    public int errorCode;
    public String errorMessage;

    public String url;
    public String method;
    public String body;

    public Long timestamp;
    public String data;
    public T payload;
    public String rawResponse;

    public long startTime;
    public long endTime;

    public Throwable throwable;
    public String serverLogId;

    public long getDuration() {
        return endTime - startTime;
    }

    public boolean isSuccess() {
        return errorCode == 0 || errorCode == 200;
    }

    /**
     * Codes -101 and -102 get a network hint, and every other code gets a generic busy message.
     */
    public String getUserMessage() {
        if (isNetworkError()) {
            return "网络不给力，请检查你的网络设置~";
        } else {
            return "抢购火爆，稍候片刻！";
        }
    }

    public boolean isNetworkError() {
        return errorCode == -101 || errorCode == -102;
    }
}
