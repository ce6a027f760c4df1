/*
 * POSTs a refund order id to /refund/complaint and parses the reply into an Envelope of
 * NewRefoundInfoModel. refundOrderId is the only parameter and is read when getRequestParams runs,
 * so it must be set first; left unset, the field is still null at that point.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.NewRefoundInfoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class RefoundFeedRequest extends BaseRequest<Envelope<NewRefoundInfoModel>> {

    public String refundOrderId;

    /**
     * Passes no needLogin value, unlike RefoundDetailRequest and RefoundSubmitRequest, which
     * forward one from their callers.
     */
    public RefoundFeedRequest(DataCallback<Envelope<NewRefoundInfoModel>> dataCallback) {
        super(dataCallback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("refundOrderId", refundOrderId);
        return params;
    }

    @Override
    public Envelope<NewRefoundInfoModel> parseResult(String content) {
        Gson gson = new Gson();
        // The TypeToken subclass carries the NewRefoundInfoModel argument, so Gson builds that
        // model for the envelope's payload.
        return gson.fromJson(content, new TypeToken<Envelope<NewRefoundInfoModel>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/refund/complaint";
    }

    public void setRefundOrderId(String refundOrderId) {
        this.refundOrderId = refundOrderId;
    }
}
