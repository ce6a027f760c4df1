/*
 * Requests /order/refunddetail with GET for one sub-order and parses the reply into an Envelope of
 * RefoundDetailInfo. The caller sets subOrderID, through the setter or the public field, before
 * getRequestParams reads it; left unset, it is sent as 0.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.order.model.RefoundDetailInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class RefoundDetailRequest extends BaseRequest<Envelope<RefoundDetailInfo>> {

    public int subOrderID;

    /**
     * needLogin is handed straight to BaseRequest, so the caller chooses it, unlike the requests
     * here that hard-code it.
     */
    public RefoundDetailRequest(DataCallback<Envelope<RefoundDetailInfo>> dataCallback, boolean needLogin) {
        super(dataCallback, needLogin);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("subOrderId", subOrderID);
        return params;
    }

    @Override
    public Envelope<RefoundDetailInfo> parseResult(String content) {
        Gson gson = new Gson();
        // Gson throws JsonSyntaxException on malformed content; the TypeToken keeps the nested
        // RefoundDetailInfo type.
        return gson.fromJson(content, new TypeToken<Envelope<RefoundDetailInfo>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/order/refunddetail";
    }

    public void setSubOrderID(int subOrderID) {
        this.subOrderID = subOrderID;
    }
}
