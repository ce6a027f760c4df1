/*
 * Adds a SKU to the user's like list, or removes it, with a POST. The caller sets skuId,
 * isToCollect and optionally activityId before the request runs. isToCollect picks the endpoint,
 * and activityId picks both the activity parameter name and the recommendPageSource tag. The reply
 * is parsed as a raw Envelope.
 */
package com.welnelin.android.haoshiqi.apirequest;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class CollectSkuRequest extends BaseRequest<Envelope> {

    public String skuId;
    public boolean isToCollect;
    public String activityId;

    public CollectSkuRequest(DataCallback<Envelope> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public String getRequestUrl() {
        // The same fields and parameter building serve both directions; only this flag switches
        // between the like and unlike paths.
        return isToCollect ? "/user/likeproduct" : "/user/unlikeproduct";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // userId is sent only when someone is logged in; without a login the request still goes
        // out with the SKU and source fields.
        if (User.getLoginUser() != null) {
            params.put("userId", User.getLoginUser().id);
        }
        params.put("skuIds", skuId);
        // Liking and unliking name the activity key differently. For example, activityId "12" with
        // isToCollect false sends activityIds=12 and recommendPageSource=PIN_SKU_INFO to
        // /user/unlikeproduct. An empty or null activityId sends no activity key and SKU_INFO
        // instead.
        if (!TextUtils.isEmpty(activityId)) {
            if (isToCollect) {
                params.put("activityId", activityId);
            } else {
                params.put("activityIds", activityId);
            }
            params.put("recommendPageSource", "PIN_SKU_INFO");
        }else {
            params.put("recommendPageSource", "SKU_INFO");
        }
        return params;
    }

    @Override
    public Envelope parseResult(String result) {
        return new Gson().fromJson(result, new TypeToken<Envelope>() {
        }.getType());
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setIsToCollect(boolean isToCollect) {
        this.isToCollect = isToCollect;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityId() {
        return activityId;
    }
}
