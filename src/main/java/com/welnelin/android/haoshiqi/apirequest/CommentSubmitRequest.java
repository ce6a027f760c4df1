/*
 * Submits a user comment with a POST to the UGC comment endpoint. The caller fills the score and
 * content fields through the setters. getRequestParams sends the logged-in user's id, the merchant
 * and delivery scores and the content string, and the reply is parsed as a raw Envelope.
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

public class CommentSubmitRequest extends BaseRequest<Envelope> {

    public int subOrderId;
    public int score;
    public String content;
    public int merchantScore;
    public int deliveryScore;

    public CommentSubmitRequest(DataCallback<Envelope> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public String getRequestUrl() {
        return "/ugc/usercomment";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Assumes getLoginUser() returns a user; a null there throws NullPointerException while
        // the parameters are built.
        params.put("userId", User.getLoginUser().id);
        params.put("merchantScore", merchantScore);
        params.put("deliveryScore", deliveryScore);
        // content goes out under the key subOrderList, so the caller must give it in the form the
        // server expects for that field, not plain text.
        params.put("subOrderList", content);
        return params;
    }

    @Override
    public Envelope parseResult(String result) {
        return new Gson().fromJson(result, new TypeToken<Envelope>() {
        }.getType());
    }

    public void setSubOrderId(int subOrderId) {
        this.subOrderId = subOrderId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMerchantScore(int merchantScore) {
        this.merchantScore = merchantScore;
    }

    public void setDeliveryScore(int deliveryScore) {
        this.deliveryScore = deliveryScore;
    }
}
