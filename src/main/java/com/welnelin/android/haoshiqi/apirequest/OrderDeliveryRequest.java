/*
 * Fetches delivery information for one order with a GET to /order/deliverymessage, parsed by Gson
 * into an Envelope of OrderDelivery. The order id is held as a string here, unlike the long ids in
 * the cancel and invite requests, and it is sent with no check.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.order.OrderDelivery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class OrderDeliveryRequest extends BaseRequest<Envelope<OrderDelivery>> {

    public String orderId;

    public OrderDeliveryRequest(DataCallback<Envelope<OrderDelivery>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The id string is the only query parameter.
        params.put("orderId", orderId);
        return params;
    }

    @Override
    public Envelope<OrderDelivery> parseResult(String responseString) {
        Gson gson = new Gson();
        return gson.fromJson(responseString, new TypeToken<Envelope<OrderDelivery>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/order/deliverymessage";
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
