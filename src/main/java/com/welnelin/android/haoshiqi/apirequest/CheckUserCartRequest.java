/*
 * Posts a SKU id and a quantity to /user/checkusercart and parses an Envelope of
 * CheckUserCartResult from the reply. Both fields default to 0 and are always sent, so callers
 * should set them before the request is built.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.CheckUserCartResult;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class CheckUserCartRequest extends BaseRequest<Envelope<CheckUserCartResult>> {
    public int skuCount;
    public int skuID;

    public CheckUserCartRequest(DataCallback<Envelope<CheckUserCartResult>> callback) {
        super(callback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // skuCount goes out under the key amount and skuID under skuId, so the field names differ
        // from the names sent to the server.
        params.put("amount", skuCount);
        params.put("skuId", skuID);
        return params;
    }

    @Override
    public Envelope<CheckUserCartResult> parseResult(String result) {
        Gson gson = new Gson();
        Envelope model = gson.fromJson(result, new TypeToken<Envelope<CheckUserCartResult>>(){}.getType());
        return model;
    }

    public void setSkuCount(int skuCount) {
        this.skuCount = skuCount;
    }

    public void setSkuID(int skuID) {
        this.skuID = skuID;
    }

    @Override
    public String getRequestUrl() {
        return "/user/checkusercart";
    }
}
