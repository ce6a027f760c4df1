/*
 * Loads the app's startup configuration with a GET to /common/initconfig and decodes the reply
 * into an Envelope of Config. No parameters are sent, so each call returns the same server view
 * for the current session.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * 配置信息请求
 */
public class ConfigRequest extends BaseRequest<Envelope<Config>>{

    public ConfigRequest(DataCallback<Envelope<Config>> callback) {
        super(callback, true);
    }

    @Override
    protected String getRequestUrl() {
        return "/common/initconfig";
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected Envelope<Config> parseResult(String content) {
        Gson gson = new Gson();
        // The TypeToken keeps Config as the envelope's payload type for Gson.
        Type type = new TypeToken<Envelope<Config>>(){}.getType();
        return  gson.fromJson(content, type);
    }

    @Override
    protected RequestParams getRequestParams() {
        // null: this call sends no parameters.
        RequestParams requestParams = null;
        return requestParams;
    }
}
