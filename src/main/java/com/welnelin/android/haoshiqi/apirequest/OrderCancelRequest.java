/*
 * Cancels an order with a POST to /order/cancelorder, sending the order id and a numeric reason,
 * and parses the reply as a raw Envelope. Both values go out unconditionally, so an unset field is
 * sent as 0.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class OrderCancelRequest extends BaseRequest<Envelope> {
    public long orderId;
    /**
     * An integer code passed through unchanged; no range is checked here.
     */
    public int reason;

    public OrderCancelRequest(DataCallback<Envelope> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }
    @Override
    public String getRequestUrl() {
        return "/order/cancelorder";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("reason", reason);
        return params;
    }

    @Override
    public Envelope parseResult(String responseString) {
        Gson gson = new Gson();
        return gson.fromJson(responseString, new TypeToken<Envelope>(){}.getType());
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
