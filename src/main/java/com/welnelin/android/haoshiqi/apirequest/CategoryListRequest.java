/*
 * Fetches the category list with a GET to /category/categorylist, sending no parameters. The reply
 * is decoded into an Envelope of CategoryListFormat. The overrides supply the path, method,
 * parameters and parser declared by BaseRequest, for the callback passed to the constructor.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.CategoryListFormat;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

public class CategoryListRequest extends BaseRequest<Envelope<CategoryListFormat>> {
    public CategoryListRequest(DataCallback<Envelope<CategoryListFormat>> callback) {
        super(callback, true);
    }

    @Override
    protected String getRequestUrl() {
        return "/category/categorylist";
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected Envelope<CategoryListFormat> parseResult(String content) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
        // CategoryListFormat objects inside the envelope rather than plain maps.
        Type type = new TypeToken<Envelope<CategoryListFormat>>(){}.getType();
        return gson.fromJson(content, type);
    }

    /**
     * 根据不同的请求、返回不同的请求参数
     */
    @Override
    protected RequestParams getRequestParams() {
        // null here means the call carries no query parameters.
        RequestParams requestParams = null;
        return requestParams;
    }
}
