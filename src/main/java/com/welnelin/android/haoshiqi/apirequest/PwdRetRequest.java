/*
 * Sends a POST request to "/user/resetpwd" in one of three modes chosen by type, and parses the
 * reply into an Envelope of User. Callers set only the fields their mode uses before sending.
 * getRequestParams puts all six fields every time, whatever the mode.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class PwdRetRequest extends BaseRequest<Envelope<User>> {
    /**
     * Mode codes sent as "type"; the default is TYPE_PHONE.
     */
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_PWD = 2;
    public static final int TYPE_PWD_SET = 3;
    public String mobile;
    public String oldPwd;
    public String newPwd;
    public String pwd;
    public String code;
    public int type = TYPE_PHONE;

    public PwdRetRequest(DataCallback<Envelope<User>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public String getRequestUrl() {
        return "/user/resetpwd";
    }

    @Override
    public RequestParams getRequestParams() {
        // Every field is put whatever the mode. RequestParams skips null string values, so any
        // field left unset is simply missing from the request.
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("oldPassword", oldPwd);
        params.put("newPassword", newPwd);
        params.put("mobile", mobile);
        // pwd goes out as "password", separately from the "oldPassword" and "newPassword" pair.
        params.put("password", pwd);
        // The code field goes out under the key "verifyCode".
        params.put("verifyCode", code);
        return params;
    }

    @Override
    public Envelope<User> parseResult(String json) {
        return new Gson().fromJson(json, new TypeToken<Envelope<User>>() {
        }.getType());
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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
