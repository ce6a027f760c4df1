// Stand-in for the Qiniu upload SDK's ResponseInfo (com.qiniu.android). The SDK is served
// (com.qiniu:qiniu-android-sdk 7.3.15), but its uploads go to Qiniu's own hosts, which can't be had
// here. It is the outcome of one upload request.
package com.qiniu.android.http;

public final class ResponseInfo {
    /** The HTTP status, or -1 when no answer came (network error). */
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
