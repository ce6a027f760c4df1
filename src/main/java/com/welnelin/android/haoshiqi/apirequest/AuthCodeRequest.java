/*
 * Requests an SMS verification code for a phone number with GET /common/getverifycode and parses
 * an Envelope of AuthCode. The type field selects the purpose from the TYPE_ constants. The other
 * fields carry a captcha code and session values from earlier verification steps. mobile, type,
 * verifyCode, authSid and acsSession are always put; verifySid, sessionId, ncToken and sign are
 * added only when non-empty.
 */
package com.welnelin.android.haoshiqi.apirequest;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.AuthCode;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

/**
 * Description: 短信通过验证码获取接口
 */

public class AuthCodeRequest extends BaseRequest<Envelope<AuthCode>> {

    /**
     * Purpose codes sent as the type parameter. The numbering differs from AuthCodeCheckRequest's:
     * 1 here is TYPE_PWD_RESET while 1 there is TYPE_PHONE, so constants from the two classes are
     * not interchangeable.
     */
    public final static int TYPE_PWD_RESET = 1;
    public final static int TYPE_REGISTER = 2;
    public final static int TYPE_BIND_CHANGE_AUTH = 3;
    public final static int TYPE_BIND_NEW = 4;
    public final static int TYPE_LOGIN_QUCIK = 5;
    public final static int TYPE_PWD_SET = 6;
    public final static int TYPE_BIND_PHONE = 7;

    public String phone;
    public int type;
    public String authCode;
    public String authSid;
    public String confirmSid;
    public String verifySid;
    public String sessionId;
    public String sign;
    public String ncToken;

    public AuthCodeRequest(DataCallback<Envelope<AuthCode>> callback) {
        super(callback, true);
    }

    public String getNcToken() {
        return ncToken;
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // phone is sent under the key mobile and authCode under verifyCode, so the field names
        // differ from the names sent to the server.
        params.put("mobile", phone);
        params.put("type", type);
        params.put("verifyCode", authCode);
        params.put("authSid", authSid);
        if (!TextUtils.isEmpty(verifySid)) {
            params.put("verifySid", verifySid);
        }
        // confirmSid goes out under the key acsSession, without the empty check the neighbouring
        // optional values get.
        params.put("acsSession", confirmSid);
        if (!TextUtils.isEmpty(sessionId)) {
            params.put("sessionId", sessionId);
        }
        // Optional tokens are skipped when null or empty, so an empty string and an unset field
        // produce the same request.
        if (!TextUtils.isEmpty(ncToken)) {
            params.put("ncToken", ncToken);
        }
        if (!TextUtils.isEmpty(sign)) {
            params.put("sign", sign);
        }
        return params;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public Envelope<AuthCode> parseResult(String result) {
        Gson gson = new Gson();
        Envelope model = gson.fromJson(result, new TypeToken<Envelope<AuthCode>>(){}.getType());
        return model;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setAuthSid(String authSid) {
        this.authSid = authSid;
    }

    public void setConfirmSid(String confirmSid) {
        this.confirmSid = confirmSid;
    }

    public void setNcToken(String ncToken) {
        this.ncToken = ncToken;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVerifySid(String verifySid) {
        this.verifySid = verifySid;
    }

    @Override
    public String getRequestUrl() {
        return "/common/getverifycode";
    }
}
