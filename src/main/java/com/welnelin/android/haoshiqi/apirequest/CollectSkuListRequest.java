/*
 * Pages through the user's favourite products with a GET to /user/likeproductlist. The page is
 * chosen with setPageNum, and each call asks for a fixed page of 10 items. The reply is decoded
 * into an Envelope of ProductFormat.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ProductFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * 获取商品收藏列表
 *
 */
public class CollectSkuListRequest extends BaseRequest<Envelope<ProductFormat>> {

    /**
     * Stays 0 until setPageNum is called.
     */
    private int pageNum;

    public CollectSkuListRequest(DataCallback<Envelope<ProductFormat>> callback) {
        super(callback, true);
    }

    @Override
    protected String getRequestUrl() {
        return "/user/likeproductlist";
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected Envelope<ProductFormat> parseResult(String content) {
        Gson gson = new Gson();
        // The TypeToken subclass keeps ProductFormat, so Gson decodes typed product data.
        Type type = new TypeToken<Envelope<ProductFormat>>(){}.getType();
        return gson.fromJson(content, type);
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        // Asks the server to paginate; pageNum picks the page and pageLimit its size.
        requestParams.put("needPagination", Boolean.TRUE);
        requestParams.put("pageNum", pageNum);
        // Fixed page size: page 2 covers items 21 to 30 if pages start at 1, or 11 to 20 if they
        // start at 0.
        requestParams.put("pageLimit", 10);
        return requestParams;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
