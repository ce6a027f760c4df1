/*
 * Saves changes to the user's profile with a POST to /user/updateuser. The avatar URL, birthday
 * and nickname are set through three setters and sent as the form fields "avatar", "birthday" and
 * "username". The reply is a raw Envelope with no typed payload.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * 提交用户的资料修改
 */
public class UserUpdateRequest extends BaseRequest<Envelope> {

    /**
     * Avatar image address; sent as "avatar".
     */
    private String headUrl;
    /**
     * Sent as the text the caller passes; this class does no date formatting.
     */
    private String birthDay;
    private String nickName;

    public UserUpdateRequest(DataCallback<Envelope> callback) {
        super(callback, true);
    }

    @Override
    protected String getRequestUrl() {
        return "/user/updateuser";
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected Envelope parseResult(String content) {
        Gson gson = new Gson();
        // Raw Envelope, since only the status is read from this reply.
        Type type = new TypeToken<Envelope>(){}.getType();
        return gson.fromJson(content, type);
    }

    /**
     * 根据不同的请求、返回不同的请求参数
     */
    @Override
    protected RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        // All three fields are put on every call, so unset values go out as null; callers should
        // set every field they want to keep.
        requestParams.put("avatar", headUrl);
        requestParams.put("birthday", birthDay);
        // The nickname goes out under the key "username".
        requestParams.put("username", nickName);
        return requestParams;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
