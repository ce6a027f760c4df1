/*
 * Fetches one product's detail as an Envelope of HtmlInfo with a single GET parameter, and decodes
 * the reply with Gson. productId must be set before the parameters are built, since they are read
 * only then.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.HtmlInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

public class SkuInfoDetailRequest extends BaseRequest<Envelope<HtmlInfo>>{

    public int productId;

    public SkuInfoDetailRequest(DataCallback<Envelope<HtmlInfo>> callback) {
        super(callback,true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public String getRequestUrl() {
        return "/product/productdetail";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The int overload sends the id as decimal text; an unset field sends 0.
        params.put("productId",productId);
        return params;
    }

    @Override
    public Envelope<HtmlInfo> parseResult(String result) {
        Gson gson = new Gson();
        // The TypeToken carries the nested HtmlInfo type through erasure so Gson builds that class
        // for the payload.
        Type type = new TypeToken<Envelope<HtmlInfo>>() {}.getType();
        Envelope<HtmlInfo> envelope = gson.fromJson(result, type);
        return envelope;
    }

    public void setProductId(int productId){
        this.productId = productId;
    }

}
