/*
 * Loads the hot search terms with a GET to /common/hotsearchsug and decodes the reply into an
 * Envelope of HotSearchFormat. No parameters are sent.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.HotSearchFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * 获取热门搜索词
 */
public class SearchHotTagRequest extends BaseRequest<Envelope<HotSearchFormat>> {
    public SearchHotTagRequest(DataCallback<Envelope<HotSearchFormat>> callback) {
        super(callback, true);
    }

    @Override
    protected String getRequestUrl() {
        return "/common/hotsearchsug";
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected Envelope<HotSearchFormat> parseResult(String content) {
        Gson gson = new Gson();
        // The TypeToken keeps HotSearchFormat as the envelope's payload type.
        Type type = new TypeToken<Envelope<HotSearchFormat>>(){}.getType();
        return gson.fromJson(content, type);
    }

    /**
     * 根据不同的请求、返回不同的请求参数
     */
    @Override
    protected RequestParams getRequestParams() {
        // null: this request has no parameters to send.
        RequestParams requestParams = null;
        return requestParams;
    }
}
