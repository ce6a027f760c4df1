/*
 * Answers http.ajax. It reads url, method and params from the message. A url containing
 * /common/initconfig is answered from the locally held init config when that is non-empty.
 * Otherwise the call goes to ApiManager.request, and the asynchronous result is escaped, marked as
 * a response and returned with code 0, while failures are only logged.
 */
package com.welnelin.android.haoshiqi.bridge.impl;

import android.text.TextUtils;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.bridge.core.BridgeMapping;
import com.welnelin.android.bridge.core.Callback;
import com.welnelin.android.bridge.core.Message;
import com.welnelin.android.haoshiqi.bridge.utils.BridgeUtil;
import com.welnelin.android.haoshiqi.bridge.utils.JSONUtil;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.webview.log.Log;

import org.json.JSONObject;

/**
 * Description : 对应的bridge处理类
 */
@BridgeMapping(name = "http")
public class HttpBridgeImpl {

    /**
     * Description:发起对后台服务接口的请求
     */
    @BridgeMapping(name = "ajax")
    public void ajax(Message message, final Callback callback) {
        JSONObject params = message.params;
        if (null == params) {
            return;
        }

        // Missing fields default to an empty url, the GET method and a "{}" parameter string.
        String url = params.optString("url", "");
        String type = params.optString("method", "GET");
        String param = params.optString("params", "{}");
        String result = null;
        // This is a substring match, so any url containing the path takes the local route. If the
        // stored config is empty or reading it throws, result stays null and the request goes out
        // normally.
        if (url.contains("/common/initconfig")) {
            result = initConfig();
        }
        // The local route returns here before any network call, so it never reaches the
        // hideLoading step below.
        if (!TextUtils.isEmpty(result)) {
            if (callback != null) {
                callback.respond(JSONUtil.parseJSONResponse(0 , result));
            }
            return;
        }

        ApiManager.request(url, type, param, new ApiResultListener<String>() {
            @Override
            public void onResult(ApiResult<String> apiResult) {
                try {
                    // Success needs errorCode >= 0 and non-empty data. A negative code or empty
                    // data goes to the log branch, and the page gets no reply.
                    if (apiResult.errorCode >= 0 && !TextUtils.isEmpty(apiResult.data)) {
                        // 响应数据中的单引号需要转义
                        String data = apiResult.data.replaceAll("'", "&acute;");

                        if (callback != null) {
                            // 设置消息类型为响应
                            BridgeUtil.setMessageType(callback.callbackId, 1);
                            callback.respond(JSONUtil.parseJSONResponse(0 , data));
                        }
                    } else {
                        // 请求失败时记录日志
                        Log.write("http.ajax", "" + apiResult.errorMessage);
                    }
                } finally {
                    // 不管成功和失败都隐藏loading
                    if (callback != null) {
                        // This sits in finally, so hideLoading is requested even if respond
                        // throws, whenever a callback exists.
                        callback.operator.handle("ui.hideLoading" , null);
                    }
                }
            }

        }, "http.ajax");
    }

    /**
     * Returns the stored init config, or null when it is empty or reading it throws. Any Throwable
     * is caught and printed, so a failure leads to a network request.
     */
    private String initConfig() {
        try {
            String result = Config.getInitConfigData();
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }
}
