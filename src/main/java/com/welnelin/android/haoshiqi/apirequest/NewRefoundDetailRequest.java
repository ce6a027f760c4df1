/*
 * Fetches the detail of one refund order with a GET to /refund/detail, parsed by Gson into an
 * Envelope of NewRefoundInfoModel. The refund order id is set through the setter or the public
 * field before sending, and it is the only query parameter.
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

public class NewRefoundDetailRequest extends BaseRequest<Envelope<NewRefoundInfoModel>> {
    /**
     * Kept as a string and sent unchanged. Unlike the optional ids in the group-buy requests, it
     * is added to the query with no empty check.
     */
    public String refundOrderId;

    public NewRefoundDetailRequest(DataCallback<Envelope<NewRefoundInfoModel>> callback) {
        super(callback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("refundOrderId", refundOrderId);
        return params;
    }

    @Override
    public Envelope<NewRefoundInfoModel> parseResult(String responseString) {
        Gson gson = new Gson();
        return gson.fromJson(responseString, new TypeToken<Envelope<NewRefoundInfoModel>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/refund/detail";
    }

    public void setRefundOrderId(String refundOrderId) {
        this.refundOrderId = refundOrderId;
    }
}
