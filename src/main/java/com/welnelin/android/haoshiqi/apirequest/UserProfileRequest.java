/*
 * Loads the signed-in user's profile with a GET to /user/usercenter and decodes the reply into an
 * Envelope of UserProfile. No parameters are sent, so the server identifies the user without them.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.UserProfile;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * 获取用户信息请求
 *
 */
public class UserProfileRequest extends BaseRequest<Envelope<UserProfile>> {
    public UserProfileRequest(DataCallback<Envelope<UserProfile>> callback) {
        super(callback, true);
    }

    @Override
    protected String getRequestUrl() {
        return "/user/usercenter";
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected Envelope<UserProfile> parseResult(String content) {
        Gson gson = new Gson();
        // The TypeToken keeps UserProfile as the payload type for Gson.
        Type type = new TypeToken<Envelope<UserProfile>>(){}.getType();
        return gson.fromJson(content, type);
    }

    /**
     * 根据不同的请求、返回不同的请求参数
     */
    @Override
    protected RequestParams getRequestParams() {
        // null: the request sends no parameters.
        RequestParams requestParams = null;
        return requestParams;
    }
}
