/*
 * Fetches an IM entry URL from the /im/callim endpoint and passes it to JumpService for
 * navigation.
 */
package com.welnelin.android.haoshiqi.common;

import com.welnelin.android.api.ApiResult;

import org.json.JSONObject;

public class CommonRequest {

    public void getCallIm() {
        ApiManager.get("/im/callim", new ApiResultListener<String>() {
            @Override
            public void onResult(ApiResult<String> apiResult) {
                if (apiResult.isSuccess()) {
                    try {
                        // The payload is parsed as JSON. A missing "url" gives an empty string
                        // through optString, parse errors are only printed, and failed results are
                        // ignored.
                        JSONObject ob = new JSONObject(apiResult.payload);
                        String dataPart = ob.optString("url");
                        JumpService.jump(dataPart);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "");
    }
}
