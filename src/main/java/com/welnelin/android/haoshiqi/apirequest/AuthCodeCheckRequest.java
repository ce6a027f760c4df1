/*
 * Checks an SMS verification code for a mobile number with GET /common/checkverifycode and parses
 * an Envelope of AuthSid from the reply. type, mobile and verifyCode are sent unconditionally, so
 * all three should be set before the request is built.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.AuthSid;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class AuthCodeCheckRequest extends BaseRequest<Envelope<AuthSid>> {

    /**
     * Purpose codes for the type parameter. They are sent as plain integers, so each value must
     * match the server's numbering.
     */
    public final static int TYPE_PHONE = 1;
    public final static int TYPE_REGISTER = 2;
    public final static int TYPE_BIND = 3;
    public final static int TYPE_BIND_NEW = 4;

    public int type;
    public String mobile;
    public String verifyCode;

    public AuthCodeCheckRequest(DataCallback<Envelope<AuthSid>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("verifyCode", verifyCode);
        params.put("mobile", mobile);
        return params;
    }

    @Override
    public Envelope<AuthSid> parseResult(String result) {
        Gson gson = new Gson();
        // The result is held in a raw Envelope variable, but the AuthSid TypeToken still binds the
        // payload to AuthSid.
        Envelope model = gson.fromJson(result, new TypeToken<Envelope<AuthSid>>(){}.getType());
        return model;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public String getRequestUrl() {
        return "/common/checkverifycode";
    }
}
