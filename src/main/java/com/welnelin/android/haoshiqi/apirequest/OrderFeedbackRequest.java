/*
 * Loads one page of the user's service orders with a GET to /order/userserviceorders, parsed by
 * Gson into an Envelope of OrderListFormat. It builds the same paging query as ListPagerRequest
 * (needPagination, pageNum and a limit of 20) but extends BaseRequest directly, so a change to the
 * page size has to be made in both places.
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

public class OrderFeedbackRequest extends BaseRequest<Envelope<OrderListFormat>> {

    /**
     * Sent as given; set it through setPageNum before each page is requested.
     */
    public int pageNum;

    public OrderFeedbackRequest(DataCallback<Envelope<OrderListFormat>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("needPagination", true);
        params.put("pageNum", pageNum);
        params.put("pageLimit", String.valueOf(20));
        return params;
    }

    @Override
    public Envelope<OrderListFormat> parseResult(String responseString) {
        Gson gson = new Gson();
        return gson.fromJson(responseString, new TypeToken<Envelope<OrderListFormat>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/order/userserviceorders";
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
