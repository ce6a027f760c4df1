/*
 * Binds a WeChat account to the user with POST /user/bindwechat and parses an Envelope of
 * BindWeChatModel. Every parameter is optional: needMerge is sent only when true, and mergeSid and
 * code only when non-empty. A request with no fields set therefore posts no parameters at all.
 */
package com.welnelin.android.haoshiqi.apirequest;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.BindWeChatModel;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

/**
 * Description: 绑定微信
 */

public class BindWeChatRequest extends BaseRequest<Envelope<BindWeChatModel>> {
    public boolean needMerge;
    public String mergeSid;
    /**
     * 授权成功，返回的授权Code
     */
    public String code;

    public BindWeChatRequest(DataCallback<Envelope<BindWeChatModel>> callback) {
        super(callback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        // False is expressed by leaving the key out rather than sending false, and true is put as
        // a Boolean object. This differs from AccountBindMobileReuqest, which always sends its
        // needMerge flag as 1 or 0.
        if (needMerge) {
            requestParams.put("needMerge", Boolean.valueOf(needMerge));
        }
        if (!TextUtils.isEmpty(mergeSid)) {
            requestParams.put("mergeSid", mergeSid);
        }
        // An empty authorization code is treated the same as a missing one and is not sent.
        if (!TextUtils.isEmpty(code)) {
            requestParams.put("code", code);
        }
        return requestParams;
    }

    @Override
    public Envelope<BindWeChatModel> parseResult(String result) {
        Gson gson = new Gson();
        Envelope<BindWeChatModel> model = gson.fromJson(result, new TypeToken<Envelope<BindWeChatModel>>() {
        }.getType());
        return model;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMergeSid(String mergeSid) {
        this.mergeSid = mergeSid;
    }

    public void setNeedMerge(boolean needMerge) {
        this.needMerge = needMerge;
    }

    @Override
    public String getRequestUrl() {
        return "/user/bindwechat";
    }
}
