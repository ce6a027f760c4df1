// Stand-in for the Qiniu upload SDK's UploadOptions (com.qiniu.android). The SDK is served
// (com.qiniu:qiniu-android-sdk 7.3.15), but its uploads go to Qiniu's own hosts, which can't be had
// here. Of its settings the upload uses the extra form fields and the MIME type.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
    public final Map<String, String> params;
    public final String mimeType;
    public final boolean checkCrc;

    /**
     * The progress handler and cancellation signal are dropped and checkCrc is never read, unlike
     * in the SDK.
     */
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         Object progressHandler, Object cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType;
        this.checkCrc = checkCrc;
    }
}
