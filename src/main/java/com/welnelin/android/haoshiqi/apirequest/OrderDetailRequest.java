/*
 * Fetches one order's details with a GET to /order/orderdetail. The order is chosen with
 * setOrderId, and the reply is decoded into an Envelope of Order.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * 获取订单的详细信息
 */
public class OrderDetailRequest extends BaseRequest<Envelope<Order>> {
    /**
     * Stays 0 until setOrderId is called, so an unset request asks for order 0.
     */
    private long orderId;
    public OrderDetailRequest(DataCallback<Envelope<Order>> callback) {
        super(callback, true);
    }

    @Override
    protected String getRequestUrl() {
        return "/order/orderdetail";
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected Envelope<Order> parseResult(String content) {
        Gson gson = new Gson();
        // The TypeToken keeps the generic Order type for Gson.
        Type type = new TypeToken<Envelope<Order>>(){}.getType();
        return  gson.fromJson(content, type);
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        // Sent as a long, so ids beyond the int range go through unchanged.
        requestParams.put("orderId", orderId);
        return requestParams;
    }

    /**
     * Set before the request builds its parameters.
     */
    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
