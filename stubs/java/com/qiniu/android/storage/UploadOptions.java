// Stand-in for the Qiniu upload SDK's UploadOptions (com.qiniu.android), because no registry
// serves it. Of its settings the upload uses the extra form fields and the MIME type.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
    public final Map<String, String> params;
    public final String mimeType;
    public final boolean checkCrc;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         Object progressHandler, Object cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType;
        this.checkCrc = checkCrc;
    }
}
