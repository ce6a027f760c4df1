/*
 * Fetches one page of the current user's orders with a GET request, filtered by one of the TYPE_
 * codes, and parses the reply into an Envelope of OrderListFormat. Callers either set pageNum and
 * type, or supply a complete RequestParams through setParams, which replaces the built query
 * entirely.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.order.OrderListFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class OrderListRequest extends BaseRequest<Envelope<OrderListFormat>> {
    /**
     * Order filter codes, sent as the "type" query parameter.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_TOPAY = 1;
    public static final int TYPE_TO_RECEIVE = 2;
    public static final int TYPE_TO_COMMENT = 3;
    public static final int TYPE_TO_DELIVERY = 4;
    public int pageNum;
    public int type;
    public RequestParams params;

    public OrderListRequest(DataCallback<Envelope<OrderListFormat>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public String getRequestUrl() {
        return "/order/getuserorders";
    }

    @Override
    public RequestParams getRequestParams() {
        // A preset params object wins, so pageNum and type are ignored while it is non-null.
        if (params != null)
            return params;
        RequestParams params = new RequestParams();
        params.put("needPagination", true);
        params.put("pageNum", pageNum);
        // The page size is fixed at 20 and sent as a string.
        params.put("pageLimit", String.valueOf(20));
        params.put("type", type);
        return params;
    }

    @Override
    public Envelope<OrderListFormat> parseResult(String json) {
        return new Gson().fromJson(json, new TypeToken<Envelope<OrderListFormat>>(){}.getType());
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }
}
