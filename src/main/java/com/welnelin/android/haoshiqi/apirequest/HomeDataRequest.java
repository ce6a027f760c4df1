/*
 * Loads the home page data with a GET to /common/index and decodes the reply into an Envelope of
 * HomeData. No parameters are sent, so the endpoint alone decides what comes back.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.HomeData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * 获取首页的数据信息
 */
public class HomeDataRequest extends BaseRequest<Envelope<HomeData>> {
    public HomeDataRequest(DataCallback<Envelope<HomeData>> callback) {
        super(callback, true);
    }

    @Override
    protected String getRequestUrl() {
        return "/common/index";
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected Envelope<HomeData> parseResult(String content) {
        Gson gson = new Gson();
        // The TypeToken subclass lets Gson see HomeData as the envelope's payload type.
        Type type = new TypeToken<Envelope<HomeData>>(){}.getType();
        return gson.fromJson(content, type);
    }

    @Override
    protected RequestParams getRequestParams() {
        // null: the request carries no parameters.
        RequestParams requestParams = null;
        return requestParams;
    }
}
