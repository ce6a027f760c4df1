/*
 * POSTs a registration to /user/register and parses the reply into an Envelope of User.
 * getRequestParams sends the mobile number, password and verification code as set. It also sends a
 * type that falls back to TYPE_PHONE while unset, plus a blackBox value from CheckFraudUtils when
 * that value is non-empty.
 */
package com.welnelin.android.haoshiqi.apirequest;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.common.CheckFraudUtils;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class RegisterRequest extends BaseRequest<Envelope<User>>{

    public static final int TYPE_PHONE = 1;
    public static final int TYPE_WECHAT = 2;

    public String phone;
    public String pwd;
    public String code;
    /**
     * -1 marks type as unset, and getRequestParams then sends TYPE_PHONE (1); only setType, for
     * example with TYPE_WECHAT, changes what is sent.
     */
    public int type = -1;

    public RegisterRequest(DataCallback<Envelope<User>> dataCallback) {
        // Always passes true as the second BaseRequest argument, the one RefoundDetailRequest
        // exposes as needLogin.
        super(dataCallback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        if(type == -1){
            params.put("type", TYPE_PHONE);
        }else {
            params.put("type", type);
        }
        params.put("mobile", phone);
        params.put("password", pwd);
        params.put("verifyCode", code);
        // Fetched afresh on each call; a null or empty value leaves the blackBox key out entirely
        // rather than sending it blank.
        String blackBox = CheckFraudUtils.getInstance().getBlackBox();
        if (!TextUtils.isEmpty(blackBox)) {
            params.put("blackBox", blackBox);
        }
        return params;
    }

    @Override
    public Envelope<User> parseResult(String content) {
        Gson gson = new Gson();
        return gson.fromJson(content, new TypeToken<Envelope<User>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/user/register";
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(int type) {
        this.type = type;
    }
}
