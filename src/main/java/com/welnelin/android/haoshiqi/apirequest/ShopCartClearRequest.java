/*
 * Empties the user's shopping cart with a POST to /user/clearcart. No body parameters are sent, so
 * the server has to identify whose cart to clear without them. The reply is a raw Envelope
 * carrying only the status.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * 清空购物车列表请求
 */
public class ShopCartClearRequest extends BaseRequest<Envelope> {
    public ShopCartClearRequest(DataCallback<Envelope> callback) {
        super(callback, true);
    }

    @Override
    protected String getRequestUrl() {
        return "/user/clearcart";
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected Envelope parseResult(String content) {
        Gson gson = new Gson();
        // Raw Envelope, since no payload is read from this reply.
        Type type = new TypeToken<Envelope>(){}.getType();
        return gson.fromJson(content, type);
    }

    /**
     * 根据不同的请求、返回不同的请求参数
     */
    @Override
    protected RequestParams getRequestParams() {
        // null: the POST carries no form fields.
        RequestParams requestParams = null;
        return requestParams;
    }
}
