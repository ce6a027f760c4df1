/*
 * Builds a GET query that asks whether a SKU can be delivered to a city, and decodes the JSON
 * reply with Gson into an Envelope of CheckdeliveryData. Callers set skuId and mCityId, directly
 * or through the setters, before the parameters are built. getRequestParams reads both fields only
 * at that moment.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.CheckdeliveryData;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

public class SkuCheckDeliveryRequest extends BaseRequest<Envelope<CheckdeliveryData>> {

    /**
     * Defaults to 0 when never set, and that 0 is then sent as the cityId parameter.
     */
    public int mCityId;
    public String skuId;

    public SkuCheckDeliveryRequest(DataCallback<Envelope<CheckdeliveryData>> callback) {
        super(callback,true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public String getRequestUrl() {
        return "/product/checkdelivery";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("skuId", skuId);
        params.put("cityId",mCityId);
        return params;
    }

    @Override
    public Envelope<CheckdeliveryData> parseResult(String result) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument, so Gson fills a
        // CheckdeliveryData payload instead of a plain map.
        Type type = new TypeToken<Envelope<CheckdeliveryData>>(){}.getType();
        Envelope<CheckdeliveryData> envelope = gson.fromJson(result, type);
        return envelope;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setcityId(int cityId){
        this.mCityId = cityId;
    }
}
