/*
 * POSTs a pinActivitiesId and type pair to /market/subscribelottery and parses the reply into an
 * Envelope of BooleanResult. Both fields are plain ints read when getRequestParams runs, so any
 * one left unset is sent as 0.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class RemindRequest extends BaseRequest<Envelope<BooleanResult>>{

    public int pinEventActivityID;
    /**
     * Passed through unchanged; this class defines no named values for it and checks no range.
     */
    public int type;

    public RemindRequest(DataCallback<Envelope<BooleanResult>> dataCallback) {
        super(dataCallback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The field pinEventActivityID is sent under the wire key pinActivitiesId.
        params.put("pinActivitiesId", pinEventActivityID);
        params.put("type", type);
        return params;
    }

    @Override
    public Envelope<BooleanResult> parseResult(String content) {
        Gson gson = new Gson();
        return gson.fromJson(content, new TypeToken<Envelope<BooleanResult>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/market/subscribelottery";
    }

    public void setPinEventActivityID(int pinEventActivityID) {
        this.pinEventActivityID = pinEventActivityID;
    }

    public void setType(int type) {
        this.type = type;
    }
}
