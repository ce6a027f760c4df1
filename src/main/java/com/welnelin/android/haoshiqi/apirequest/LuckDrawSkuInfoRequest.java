/*
 * Loads one lottery activity's detail with a GET to /market/lotteryactivityinfo, parsed by Gson
 * into an Envelope of LuckDrawSkuInfoDetail. The activity id is the only input and is set through
 * setActivityId before the request is sent.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.LuckDrawSkuInfoDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

//抽奖详情
public class LuckDrawSkuInfoRequest extends BaseRequest<Envelope<LuckDrawSkuInfoDetail>> {
    /**
     * Starts at -1, which means unset; while it stays -1 the request goes out with no parameters
     * at all.
     */
    public int activityID = -1;

    public LuckDrawSkuInfoRequest(DataCallback<Envelope<LuckDrawSkuInfoDetail>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        if (activityID != -1) {
            // The id is sent under the same pinActivitiesId key that the group-buy SKU detail
            // request uses.
            params.put("pinActivitiesId", activityID);
        }
        return params;
    }

    @Override
    public Envelope<LuckDrawSkuInfoDetail> parseResult(String responseString) {
        Gson gson = new Gson();
        return gson.fromJson(responseString, new TypeToken<Envelope<LuckDrawSkuInfoDetail>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/market/lotteryactivityinfo";
    }

    public void setActivityId(int activityId) {
        activityID = activityId;
    }
}
