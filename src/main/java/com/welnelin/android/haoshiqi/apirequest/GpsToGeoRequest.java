/*
 * Turns an AMap location id into the backend's city with a GET to /common/gpstogeo. The id is set
 * through setAmapId and sent as "aMapId". The reply is decoded into an Envelope of City.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.City;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * 根据高德地图上传的地址Id，
 * 获取后台的cityId
 */
public class GpsToGeoRequest extends BaseRequest<Envelope<City>> {

    /**
     * Stays null until setAmapId is called.
     */
    private String amapId;

    public GpsToGeoRequest(DataCallback<Envelope<City>> callback) {
        super(callback, true);
    }

    @Override
    protected String getRequestUrl() {
        return "/common/gpstogeo";
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected Envelope<City> parseResult(String content) {
        Gson gson = new Gson();
        // The TypeToken keeps City as the payload type, so Gson decodes a typed city.
        Type type = new TypeToken<Envelope<City>>(){}.getType();
        return  gson.fromJson(content, type);
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        // The key is spelled "aMapId" with a capital M, unlike the field name.
        requestParams.put("aMapId", amapId);
        return requestParams;
    }

    public void setAmapId(String amapId) {
        this.amapId = amapId;
    }
}
