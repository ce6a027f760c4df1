/*
 * Loads data from "/common/pinindex" with a parameterless GET request and parses the reply into an
 * Envelope of PinIndexModel.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.PinIndexModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class PinIndexRequest extends BaseRequest<Envelope<PinIndexModel>> {

    public PinIndexRequest(DataCallback<Envelope<PinIndexModel>> callback) {
        super(callback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public String getRequestUrl() {
        return "/common/pinindex";
    }

    @Override
    public RequestParams getRequestParams() {
        // Returns null because this request has no parameters to add.
        return null;
    }

    @Override
    public Envelope<PinIndexModel> parseResult(String json) {
        return new Gson().fromJson(json, new TypeToken<Envelope<PinIndexModel>>() {
        }.getType());
    }
}
