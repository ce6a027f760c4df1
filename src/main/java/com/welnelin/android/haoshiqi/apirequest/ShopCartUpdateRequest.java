/*
 * POSTs a change to one SKU in the cart to /user/addskutocart and parses the reply into an
 * Envelope of ShopCartExpire. The caller sets price, type, amount and skuId, and optionally
 * sourceType. getRequestParams sends all five every time without checks, so unset ints go out as
 * 0, and sourceType as 1.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ShopCartExpire;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class ShopCartUpdateRequest extends BaseRequest<Envelope<ShopCartExpire>> {


    /**
     * Named values for type, but the field accepts any int; a type left unset is sent as 0, which
     * matches neither constant.
     */
    public static final int TYPE_PLUS = 1;
    public static final int TYPE_REDUCE = 2;


    public int price;
    public int type;
    public int amount;
    public int skuId;
    /**
     * Same default of 1 as ShopCartListRequest.shopcartType, which is sent under the same
     * sourceType key.
     */
    public int sourceType = 1;

    public ShopCartUpdateRequest(DataCallback<Envelope<ShopCartExpire>> dataCallback) {
        super(dataCallback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("price", price);
        params.put("type", type);
        params.put("amount", amount);
        params.put("skuId", skuId);
        params.put("sourceType", sourceType);
        return params;
    }

    @Override
    public Envelope<ShopCartExpire> parseResult(String content) {
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the ShopCartExpire argument, so Gson fills the nested
        // payload instead of leaving it untyped.
        return gson.fromJson(content, new TypeToken<Envelope<ShopCartExpire>>() {
        }.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/user/addskutocart";
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
