/*
 * Builds a POST to /user/likemerchant carrying one merchant id and parses the reply into an
 * Envelope of BooleanResult. The id must be set with setMerchantId before BaseRequest asks for
 * parameters; otherwise 0 is sent.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

/**
 * 关注店铺
 */
public class MerchantLikeRequest extends BaseRequest<Envelope<BooleanResult>> {

    private int merchantId;

    public MerchantLikeRequest(DataCallback<Envelope<BooleanResult>> callback) {
        // Uses the one-argument BaseRequest constructor, unlike the requests that pass true.
        super(callback);
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    protected Envelope<BooleanResult> parseResult(String result) {
        Gson gson = new Gson();
        // The TypeToken keeps the generic type, so the payload is read as BooleanResult.
        Envelope<BooleanResult> envelope = gson.fromJson(result, new TypeToken<Envelope<BooleanResult>>() {
        }.getType());
        return envelope;
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getRequestUrl() {
        return "/user/likemerchant";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("merchantId", merchantId);
        return params;
    }
}
