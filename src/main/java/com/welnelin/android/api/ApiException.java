/*
 * Checked exception that carries a numeric code next to its message or cause. ApiTask.run copies
 * that code into ApiResult.errorCode, and SimpleUrlStack throws it with -101, -102 or -100.
 */
package com.welnelin.android.api;

import android.annotation.TargetApi;
import android.os.Build;

public class ApiException extends Exception {

    public final int code;

    public ApiException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public ApiException(int code, Throwable throwable) {
        super(throwable);
        this.code = code;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public ApiException(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable, true, false);
        this.code = code;
    }
}
