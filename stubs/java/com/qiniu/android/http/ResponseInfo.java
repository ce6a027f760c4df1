// Stand-in for the Qiniu upload SDK's ResponseInfo (com.qiniu.android), because no registry serves
// it: the outcome of one upload request.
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
