/*
 * Fetches share details for one activity from /reward/shareactivityinfo with GET and parses them
 * into an Envelope of CouponActivity. activityId is a String and the only parameter, read when
 * getRequestParams builds the query.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.CouponActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class ShareInfoRequest extends BaseRequest<Envelope<CouponActivity>>{

    /**
     * Must be set before the parameters are built; left unset, it is still null at that point.
     */
    public String activityId;

    public ShareInfoRequest(DataCallback<Envelope<CouponActivity>> dataCallback) {
        super(dataCallback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("activityId", activityId);
        return params;
    }

    @Override
    public Envelope<CouponActivity> parseResult(String content) {
        Gson gson = new Gson();
        // The TypeToken subclass keeps Envelope<CouponActivity> intact, so Gson builds the nested
        // CouponActivity rather than a generic map.
        return gson.fromJson(content, new TypeToken<Envelope<CouponActivity>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/reward/shareactivityinfo";
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
