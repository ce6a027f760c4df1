/*
 * Redeems a code with POST /reward/coderedeem, sending only the code field, and parses the reply
 * as a raw Envelope with no payload type given.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

/**
 * Description: 兑换码兑换
 */

public class CodeRedeemRequest extends BaseRequest<Envelope> {

    public String code;

    public CodeRedeemRequest(DataCallback<Envelope> callback) {
        super(callback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // code is sent exactly as set, with no empty check here, so any check for an empty code
        // has to happen before this request is built.
        params.put("code", code);
        return params;
    }

    @Override
    public Envelope parseResult(String result) {
        Gson gson = new Gson();
        Envelope model = gson.fromJson(result, new TypeToken<Envelope>(){}.getType());
        return model;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getRequestUrl() {
        return "/reward/coderedeem";
    }
}
