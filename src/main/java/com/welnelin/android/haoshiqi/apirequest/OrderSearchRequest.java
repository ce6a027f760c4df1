/*
 * Searches the user's orders by keyword with a GET request, 20 results per page. The reply is
 * parsed into the same OrderListFormat that OrderListRequest uses. As in OrderListRequest, a
 * RequestParams given through setParams replaces the built query completely.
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

public class OrderSearchRequest extends BaseRequest<Envelope<OrderListFormat>> {
    public String tag;
    public int pageIndex;
    public RequestParams params;

    public OrderSearchRequest(DataCallback<Envelope<OrderListFormat>> callback) {
        super(callback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public String getRequestUrl() {
        return "/order/userordersearch";
    }

    @Override
    public RequestParams getRequestParams() {
        // While a preset params object is non-null, tag and pageIndex have no effect.
        if (params != null) {
            return params;
        }
        RequestParams params = new RequestParams();
        // The keyword goes out as "q", and pageIndex goes out as "pageNum".
        params.put("q", tag);
        params.put("pageNum", pageIndex);
        params.put("pageLimit", String.valueOf(20));
        return params;
    }

    @Override
    public Envelope<OrderListFormat> parseResult(String json) {
        return new Gson().fromJson(json, new TypeToken<Envelope<OrderListFormat>>(){}.getType());
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }
}
