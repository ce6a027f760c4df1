/*
 * Loads order list data in one of two modes, fixed by the OrderDataType given at construction.
 * getData picks the path: by order type, or by search with the stored search tag added as "q".
 * Each path cancels the previous request of its kind, builds a new one with the shared
 * dataCallBack, targets OrderListFragment and sends it. Results go to the listener set through
 * setOrderDataListener and are dropped while none is set. hasmore is only stored and read through
 * its accessors.
 */
package com.welnelin.android.haoshiqi.order.utils;

import com.welnelin.android.haoshiqi.apirequest.OrderListRequest;
import com.welnelin.android.haoshiqi.apirequest.OrderSearchRequest;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.order.OrderListFormat;
import com.welnelin.android.haoshiqi.order.OrderListFragment;
import com.loopj.android.http.RequestParams;

public class OrderDataProvider {
    public OrderDataType type;
    public boolean hasmore;
    public String searchTag;
    public OrderSearchRequest orderSearchRequest;
    public OrderListRequest orderListRequest;
    public OrderDataProviderImp listener;

    /**
     * Both request kinds share this one callback, so the listener cannot tell from the callback
     * alone which path produced a result.
     */
    public DataCallback<Envelope<OrderListFormat>> dataCallBack = new DataCallback<Envelope<OrderListFormat>>() {
        @Override
        public void onError(int errorCode, String message) {
            OrderListFormat orderListFormat = new OrderListFormat();
            if (listener != null) {
                listener.onError(errorCode, message);
            }
        }

        @Override
        public void onSuccess(Envelope<OrderListFormat> orderListFormatEnvelope) {
            if (listener != null) {
                listener.onSuccess(orderListFormatEnvelope);
            }
        }
    };

    /**
     * Returns a new provider on every call; nothing is cached or shared between callers.
     */
    public static OrderDataProvider getInstance(OrderDataType type) {
        return new OrderDataProvider(type);
    }

    public OrderDataProvider(OrderDataType type) {
        this.type = type;
    }

    public void doRequest(BaseRequest request) {
        request.setTarget(OrderListFragment.class);
        request.doRequest(null);
    }

    public enum OrderDataType {
        //订单类型
        ORDER_TYPE,
        //订单搜索
        ORDER_SEARCH
    }

    public void getData(RequestParams params){
        // Switching on a null type throws NullPointerException, so the provider must be built with
        // a non-null type.
        switch (type) {
            case ORDER_TYPE:
                getDataByType(params);
                break;
            case ORDER_SEARCH:
                // The search keyword is added to the caller's params object itself before sending.
                // If setSearchTag was never called, the value put is null.
                params.put("q",searchTag);
                getDataBySearch(params);
                break;
        }
    }

    private void getDataByType(RequestParams params) {
        // The earlier list request is cancelled before the field is replaced, so only the newest
        // request is held and cancellable.
        if (orderListRequest != null) {
            orderListRequest.cancelRequest();
        }
        orderListRequest = new OrderListRequest(dataCallBack);
        orderListRequest.setParams(params);
        doRequest(orderListRequest);
    }

    public void getDataBySearch(RequestParams params) {
        // Same replace-and-cancel step as getDataByType, but for search requests, which are
        // tracked in a separate field.
        if (orderSearchRequest != null) {
            orderSearchRequest.cancelRequest();
        }
        orderSearchRequest = new OrderSearchRequest(dataCallBack);
        orderSearchRequest.setParams(params);
        doRequest(orderSearchRequest);
    }

    public OrderDataType getType() {
        return type;
    }

    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }

    public void setOrderDataListener(OrderDataProviderImp listener) {
        this.listener = listener;
    }

    public void setSearchTag(String tag){
        this.searchTag=tag;
    }
}
