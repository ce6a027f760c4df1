// Stand-in for the Qiniu upload SDK's UpCompletionHandler (com.qiniu.android), because no registry
// serves it.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
