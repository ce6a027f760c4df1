/*
 * Changes the account's mobile number with POST /user/changemobile, sending the new number and its
 * verification code. The reply is parsed as a raw Envelope with no payload type given, so no typed
 * data object is bound.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class BindMobileRequest extends BaseRequest<Envelope> {

    public String mobile;
    public String authCode;

    public BindMobileRequest(DataCallback<Envelope> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        // authCode is sent under the key verifyCode, matching the key that
        // AccountBindMobileReuqest uses for the same value.
        params.put("verifyCode", authCode);
        return params;
    }

    @Override
    public Envelope parseResult(String result) {
        Gson gson = new Gson();
        Envelope model = gson.fromJson(result, new TypeToken<Envelope>(){}.getType());
        return model;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String getRequestUrl() {
        return "/user/changemobile";
    }
}
