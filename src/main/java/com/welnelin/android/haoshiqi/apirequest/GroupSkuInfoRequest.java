/*
 * Builds a GET request for the group-buy SKU detail endpoint and turns its JSON reply into an
 * Envelope of GroupSkuInfoDetail using Gson. The caller sets the activity id, request id and
 * position through the setters before the request is sent. getRequestParams reads those fields
 * when it runs, and adds each one to the query only if it was set.
 */
package com.welnelin.android.haoshiqi.apirequest;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.GroupSkuInfoDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class GroupSkuInfoRequest extends BaseRequest<Envelope<GroupSkuInfoDetail>> {
    /**
     * -1 marks the id as unset, and while it stays -1 no pinActivitiesId parameter is sent. Any
     * other value, 0 included, is sent as given.
     */
    public int activityID = -1;
    public String mDgRequestId;
    public String mDgPosition;

    public GroupSkuInfoRequest(DataCallback<Envelope<GroupSkuInfoDetail>> callback) {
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
            params.put("pinActivitiesId", activityID);
        }
        // Null and empty strings both skip the parameter, so setting "" sends no requestId. The
        // same rule holds for recommendPageSource below.
        if (mDgRequestId != null && !TextUtils.isEmpty(mDgRequestId)) {
            params.put("requestId", mDgRequestId);
        }
        if (mDgPosition != null && !TextUtils.isEmpty(mDgPosition)) {
            params.put("recommendPageSource", mDgPosition);
        }
        return params;
    }

    @Override
    public Envelope<GroupSkuInfoDetail> parseResult(String responseString) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds data as a
        // GroupSkuInfoDetail rather than as generic maps.
        return gson.fromJson(responseString, new TypeToken<Envelope<GroupSkuInfoDetail>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/product/coupleskudetail";
    }

    public void setActivityId(int activityId) {
        activityID = activityId;
    }

    public void setDgRequestId(String dgRequestId) {
        mDgRequestId = dgRequestId;
    }

    public void setDgPosition(String dgPosition) {
        mDgPosition = dgPosition;
    }
}
