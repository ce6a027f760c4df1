/*
 * Pages through recommended products with a GET to /product/recommendproducts. setPageNum picks
 * the page, and the page size stays at its default of 10 because nothing here changes it. The
 * reply is decoded into an Envelope of ProductFormat, the same shape the favourites list uses.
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
 * 商品的推荐列表
 */
public class ProductRecommendRequest extends BaseRequest<Envelope<ProductFormat>> {

    /**
     * Stays 0 until setPageNum is called.
     */
    private int pageNum;
    private static final int DEAFAULT_PAGE_SIZE = 10;
    /**
     * Starts at the default; no setter is shown, so every call sends 10.
     */
    private int pageLimit = DEAFAULT_PAGE_SIZE;

    public ProductRecommendRequest(DataCallback<Envelope<ProductFormat>> callback) {
        super(callback, true);
    }

    @Override
    protected String getRequestUrl() {
        return "/product/recommendproducts";
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected Envelope<ProductFormat> parseResult(String content) {
        Gson gson = new Gson();
        // The TypeToken keeps ProductFormat as the payload type for Gson.
        Type type = new TypeToken<Envelope<ProductFormat>>(){}.getType();
        return gson.fromJson(content, type);
    }

    /**
     * 根据不同的请求、返回不同的请求参数
     */
    @Override
    protected RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        // Pagination is always on; pageNum and pageLimit pick the slice, e.g. pageNum 3 with 10
        // per page.
        requestParams.put("needPagination", Boolean.TRUE);
        requestParams.put("pageNum", pageNum);
        requestParams.put("pageLimit", pageLimit);
        return requestParams;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
