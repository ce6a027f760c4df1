/*
 * Same response wrapper as Envelope, but the payload sits inside ListData<T>. The fallback for an
 * empty message uses a different string resource, and there is no network-error check.
 */
package com.welnelin.android.haoshiqi.model;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.google.gson.annotations.SerializedName;

public class EnvelopeList<T> {
    public static final int SUCCESS_CODE = 0;
    public static final int AUTH__ERROR_CODE = 9510010;
    public ListData<T> data;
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
     * With needData true, success also requires a non-null data.
     */
    public boolean isSuccess(boolean needData) {
        if (needData) {
            return (errorNumber == SUCCESS_CODE && data != null);
        }
        return (errorNumber == SUCCESS_CODE);
    }

    public String getErrorMsg() {
        return (TextUtils.isEmpty(errorMsg)) ? ResourceUtils.getResString(R.string.unknown_server_error) : errorMsg;
    }

    /**
     * Only 9510010 counts here; unlike Envelope.isAuthError, the code 510010 is not treated as an
     * auth error.
     */
    public boolean isAuthError() {
        return (errorNumber == AUTH__ERROR_CODE);
    }
}
