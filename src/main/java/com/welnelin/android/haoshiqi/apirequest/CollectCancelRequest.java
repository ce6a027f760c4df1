/*
 * Removes products from the user's favourites with a POST to /user/unlikeproduct. The ids set
 * through setSkuIds go out as the "skuIds" form field. The reply is decoded into a raw Envelope
 * with no typed payload.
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

public class CollectCancelRequest extends BaseRequest<Envelope> {

    /**
     * Sent as given; call setSkuIds before the request builds its parameters, or the field is
     * null.
     */
    private String skuIds;

    public CollectCancelRequest(DataCallback<Envelope> callback) {
        // Uses the single-argument BaseRequest constructor, unlike the other requests here.
        super(callback);
    }

    @Override
    protected String getRequestUrl() {
        return "/user/unlikeproduct";
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected Envelope parseResult(String content) {
        Gson gson = new Gson();
        // Raw Envelope type, so any payload stays untyped.
        Type type = new TypeToken<Envelope>(){}.getType();
        return gson.fromJson(content, type);
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("skuIds", skuIds);
        return requestParams;
    }

    public void setSkuIds(String skuIds) {
        this.skuIds = skuIds;
    }
}
