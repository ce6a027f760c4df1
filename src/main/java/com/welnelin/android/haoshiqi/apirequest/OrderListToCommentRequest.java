/*
 * Fetches one page, of 20, of the user's orders that are waiting for a comment, using a GET
 * request. The page is chosen by pageNum, and the reply is parsed into an Envelope of
 * OrderListToCommentFormat.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.order.OrderListToCommentFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class OrderListToCommentRequest extends BaseRequest<Envelope<OrderListToCommentFormat>> {
    public int pageNum;

    public OrderListToCommentRequest(DataCallback<Envelope<OrderListToCommentFormat>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public String getRequestUrl() {
        return "/order/waitcommentlist";
    }

    @Override
    public RequestParams getRequestParams() {
        // The parameters are rebuilt on every call, so a pageNum changed after construction takes
        // effect on the next send.
        RequestParams params = new RequestParams();
        params.put("needPagination", true);
        params.put("pageNum", pageNum);
        params.put("pageLimit", String.valueOf(20));
        return params;
    }

    @Override
    public Envelope<OrderListToCommentFormat> parseResult(String json) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can build the
        // nested payload rather than a raw map.
        return new Gson().fromJson(json, new TypeToken<Envelope<OrderListToCommentFormat>>() {
        }.getType());
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
