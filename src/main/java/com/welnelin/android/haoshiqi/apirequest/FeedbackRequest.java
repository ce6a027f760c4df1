/*
 * Sends user feedback text and a contact string with a POST to the feedback endpoint. The
 * logged-in user's id is attached when there is one. The reply is parsed as a raw Envelope.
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

public class FeedbackRequest extends BaseRequest<Envelope> {

    public String content;
    public String contacter;

    public FeedbackRequest(DataCallback<Envelope> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public String getRequestUrl() {
        return "/user/feedback";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("contacter", contacter);
        // The login is read once into a local, so the null check and the id read use the same
        // user. Anonymous feedback is sent without userId.
        User user = User.getLoginUser();
        if (user != null) {
            params.put("userId", user.id);
        }
        return params;
    }

    @Override
    public Envelope parseResult(String result) {
        return new Gson().fromJson(result, new TypeToken<Envelope>() {
        }.getType());
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContacter(String contacter) {
        this.contacter = contacter;
    }
}
