/*
 * Redeems a coupon by its code with a POST to /coupon/couponredeem. The reply is parsed as a raw
 * Envelope with no typed payload, so callers work from its status and error code.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class MerchantCouponGetRequest extends BaseRequest<Envelope> {
    /**
     * A failed redeem's error code can be compared with this value to tell the per-coupon limit
     * apart from other failures.
     */
    public static final int ERROR_CODE_LIMIT = 9310009;// 超过该优惠卷领取数量
    public String code;

    public MerchantCouponGetRequest(DataCallback<Envelope> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public String getRequestUrl() {
        return "/coupon/couponredeem";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The code is the only parameter and is sent unchanged from setCode or the public field.
        params.put("code", code);
        return params;
    }

    @Override
    public Envelope parseResult(String responseString) {
        Gson gson = new Gson();
        // With the raw Envelope type, Gson has no payload type to apply to the data field.
        return gson.fromJson(responseString, new TypeToken<Envelope>(){}.getType());
    }

    public void setCode(String code) {
        this.code = code;
    }
}
