/*
 * Builds a paged GET to /merchant/productlist for one merchant and parses the reply into an
 * Envelope of ProductFormat. Merchant id, page number, page size and optional schema parameters
 * are set through setters before BaseRequest asks for the parameters. Paging is always switched
 * on.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ProductFormat;
import com.welnelin.android.haoshiqi.model.SchemaParam;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 获取店铺商品列表
 */
public class MerchantSkuListRequest extends BaseRequest<Envelope<ProductFormat>> {

    /**
     * Page size used until setPageLimit changes it.
     */
    private static final int DEAFAULT_PAGE_SIZE = 10;

    private int merchantId;

    private ArrayList<SchemaParam> schemaParams;

    /**
     * Stays 0 until setPageNum is called.
     */
    private int pageNum;

    private int pageLimit = DEAFAULT_PAGE_SIZE;

    public void setMerchantId(int merchantId){
        this.merchantId=merchantId;
    }

    public void setPageNum(int pageNum){
        this.pageNum=pageNum;
    }

    public void setPageLimit(int pageLimit){
        this.pageLimit=pageLimit;
    }

    public MerchantSkuListRequest(DataCallback<Envelope<ProductFormat>> callback) {
        super(callback, true);
    }

    @Override
    protected Envelope<ProductFormat> parseResult(String result) {
        Gson gson = new Gson();

        Envelope<ProductFormat> nodeEnvelope = gson.fromJson(result, new TypeToken<Envelope<ProductFormat>>() {
        }.getType());

        return nodeEnvelope;
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getRequestUrl() {
        return "/merchant/productlist";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("merchantId",merchantId);
        // Always sent as true, so every call asks for one page.
        params.put("needPagination",true);
        params.put("pageNum",pageNum);
        // Example: setPageNum(2) with no setPageLimit call sends pageNum 2 and pageLimit 10.
        params.put("pageLimit",pageLimit);
        // Schema keys are written after the paging keys; a null or empty list adds none.
        if(schemaParams!=null&&schemaParams.size()>0){
            for(SchemaParam param :schemaParams){
                params.put(param.key, param.values);
            }
        }
        return params;
    }

    public void setSchemaParams(ArrayList<SchemaParam> schemaParams){
        this.schemaParams=schemaParams;
    }

}
