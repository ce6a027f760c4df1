/*
 * Sends a POST to /order/orderpay for the given orders and parses the reply with Gson into an
 * Envelope of OrderCheckoutFormat. The type and order ids are set first through the setters, and
 * both are sent as given.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.OrderCheckoutFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class OrderCheckoutRequest extends BaseRequest<Envelope<OrderCheckoutFormat>> {
    public int type;
    /**
     * Sent as one string field; this class does no joining, splitting or checking of it.
     */
    public String orderIds;

    public OrderCheckoutRequest(DataCallback<Envelope<OrderCheckoutFormat>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public String getRequestUrl() {
        return "/order/orderpay";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // type is sent even when unset, in which case it goes out as 0.
        params.put("type", type);
        params.put("orderIds", orderIds);
        return params;
    }

    @Override
    public Envelope<OrderCheckoutFormat> parseResult(String responseString) {
        Gson gson = new Gson();
        return gson.fromJson(responseString, new TypeToken<Envelope<OrderCheckoutFormat>>(){}.getType());
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    public void setType(int type) {
        this.type = type;
    }
}
