/*
 * Builds a POST to /user/bindmobile that binds a mobile number using its verification code, then
 * parses the JSON reply into an Envelope of AccountBindMobileModel with Gson. Callers fill the
 * public fields or setters first. getRequestParams reads them only when the parameters are built,
 * so changes count only if made before that. Both merge flags go out as 1 or 0, and a fraud
 * blackBox token is attached when one is available.
 */
package com.welnelin.android.haoshiqi.apirequest;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.common.CheckFraudUtils;
import com.welnelin.android.haoshiqi.model.AccountBindMobileModel;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

/**
 * Description: 绑定手机
 */

public class AccountBindMobileReuqest extends BaseRequest<Envelope<AccountBindMobileModel>> {
    public String mobile;
    public String verifyCode;
    public boolean needMerge;
    public boolean needUnbind;

    public AccountBindMobileReuqest(DataCallback<Envelope<AccountBindMobileModel>> callback) {
        super(callback);
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        // The server receives the flags as integers, so true becomes 1 and false 0. Both keys are
        // always sent, and the default false gives 0.
        if (needMerge) {
            params.put("needMerge", 1);
        } else {
            params.put("needMerge", 0);
        }
        if (needUnbind) {
            params.put("needUnbind", 1);
        } else {
            params.put("needUnbind", 0);
        }
        // The blackBox value is fetched from the CheckFraudUtils singleton each time parameters
        // are built. It is left out entirely when it is null or empty.
        String blackBox = CheckFraudUtils.getInstance().getBlackBox();
        if (!TextUtils.isEmpty(blackBox)) {
            params.put("blackBox", blackBox);
        }
        return params;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public boolean isNeedMerge() {
        return needMerge;
    }

    public boolean isNeedUnbind() {
        return needUnbind;
    }

    @Override
    public Envelope<AccountBindMobileModel> parseResult(String result) {
        // A new Gson is made on each call, and the anonymous TypeToken keeps the generic argument
        // so the payload is bound to AccountBindMobileModel.
        Gson gson = new Gson();
        Envelope<AccountBindMobileModel> model = gson.fromJson(result, new TypeToken<Envelope<AccountBindMobileModel>>(){}.getType());
        return model;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNeedMerge(boolean needMerge) {
        this.needMerge = needMerge;
    }

    public void setNeedUnbind(boolean needUnbind) {
        this.needUnbind = needUnbind;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public String getRequestUrl() {
        return "/user/bindmobile";
    }
}
