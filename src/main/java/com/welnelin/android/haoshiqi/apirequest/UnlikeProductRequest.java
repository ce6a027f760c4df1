/*
 * POSTs the skuIds text as one form field to unlike products. The reply is decoded with Gson into
 * an Envelope with no type argument. skuIds must be set through setSkuIds before the parameters
 * are built.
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
import java.util.List;

public class UnlikeProductRequest extends BaseRequest<Envelope> {

    public String skuIds;
    public List<Integer> merchantIds;

    public UnlikeProductRequest(DataCallback<Envelope> callback) {
        super(callback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public String getRequestUrl() {
        return "/user/unlikeproduct";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Sent exactly as the caller formatted it; no joining or checking happens here.
        params.put("skuIds",skuIds);
        return params;
    }

    @Override
    public Envelope parseResult(String result) {
        Gson gson = new Gson();
        // With no type argument on Envelope, any generic payload is decoded into Gson's default
        // maps and lists rather than a model class.
        Type type = new TypeToken<Envelope>() {}.getType();
        Envelope envelope = gson.fromJson(result, type);
        return envelope;
    }

    public void setSkuIds(String skuIds){
        this.skuIds = skuIds;
    }
}
