// Stand-in for the Qiniu upload SDK's UpCompletionHandler (com.qiniu.android). The SDK is served
// (com.qiniu:qiniu-android-sdk 7.3.15), but its uploads go to Qiniu's own hosts, which can't be had
// here.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
