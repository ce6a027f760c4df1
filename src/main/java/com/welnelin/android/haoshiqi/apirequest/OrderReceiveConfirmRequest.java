/*
 * Tells the server, with a POST request, that the order with the given id has been received. The
 * reply is parsed into a raw Envelope whose payload has no concrete type.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class OrderReceiveConfirmRequest extends BaseRequest<Envelope> {
    /**
     * A long id that defaults to 0, which is what gets sent if setOrderId is never called.
     */
    public long orderId;

    public OrderReceiveConfirmRequest(DataCallback<Envelope> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public String getRequestUrl() {
        return "/order/userorderconfirm";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        return params;
    }

    @Override
    public Envelope parseResult(String json) {
        // The raw TypeToken gives Gson no concrete type for the envelope's generic payload.
        return new Gson().fromJson(json, new TypeToken<Envelope>() {
        }.getType());
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
