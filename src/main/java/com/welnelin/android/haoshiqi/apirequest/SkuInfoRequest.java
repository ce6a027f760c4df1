/*
 * Fetches the details of one product variant with a GET to /product/iteminfo and decodes the reply
 * into an Envelope of SkuInfoDetail. The caller may set a product id, a variant id and a list of
 * key/value spec pairs, in any combination. When the parameters are built, the ids are sent only
 * if set, and each spec pair becomes its own query parameter.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.SchemaParam;
import com.welnelin.android.haoshiqi.model.SkuInfoDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 商品规格详细信息
 */
public class SkuInfoRequest extends BaseRequest<Envelope<SkuInfoDetail>> {

    /**
     * Each entry adds a parameter named by its key; null or empty adds none.
     */
    private ArrayList<SchemaParam> schemaParams;

    /**
     * -1 means not set, so the id is left out of the query.
     */
    private int productId = -1;
    private int skuId = -1;

    public SkuInfoRequest(DataCallback<Envelope<SkuInfoDetail>> callback) {
        super(callback, true);
    }

    @Override
    protected String getRequestUrl() {
        return "/product/iteminfo";
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected Envelope<SkuInfoDetail> parseResult(String content) {
        Gson gson = new Gson();
        // The TypeToken keeps SkuInfoDetail as the payload type for Gson.
        Type type = new TypeToken<Envelope<SkuInfoDetail>>(){}.getType();
        return gson.fromJson(content, type);
    }

    /**
     * 根据不同的请求、返回不同的请求参数
     */
    @Override
    protected RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        // Leaves productId out while it is still -1, e.g. when only skuId was set.
        if(productId != -1) {
            requestParams.put("productId", productId);
        }
        // Same -1 check for skuId, so a request may carry either id, both, or neither.
        if(skuId != -1) {
            requestParams.put("skuId", skuId);
        }
        // The spec pairs go after the ids; a pair whose key is "productId" or "skuId" is put with
        // the same key.
        if(this.schemaParams != null && this.schemaParams.size() > 0) {
            for(SchemaParam param : schemaParams) {
                requestParams.put(param.key, param.values);
            }
        }
        return requestParams;
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list show up
     * when the parameters are built.
     */
    public void setSchemaParams(ArrayList<SchemaParam> schemaParams) {
        this.schemaParams = schemaParams;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }
}
