/*
 * Builds a POST to /user/likeproductfromcart from cart items that must be set with
 * setSkuShopCartList before parameters are built. Each item's skuId and amount go into a JSON
 * array under skusInfo. The reply is parsed as a raw Envelope, so its payload is not typed.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏购物车商品
 */
public class CollectByCartRequest extends BaseRequest<Envelope> {

    /**
     * A null list is allowed and produces an empty skusInfo array.
     */
    private ArrayList<SkuShopCart> skuShopCartList;

    public CollectByCartRequest(DataCallback<Envelope> callback) {
        super(callback, true);
    }

    @Override
    protected Envelope parseResult(String result) {
        Gson gson = new Gson();
        Envelope envelope = gson.fromJson(result, new TypeToken<Envelope>() {
        }.getType());
        return envelope;
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getRequestUrl() {
        return "/user/likeproductfromcart";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Example: two items give [{"skuId":5,"amount":2},{"skuId":8,"amount":1}].
        JSONArray array = new JSONArray();
        if (skuShopCartList != null) {
            for (SkuShopCart skuShopCart : skuShopCartList) {
                JSONObject json = new JSONObject();
                try {
                    json.put("skuId", skuShopCart.skuId);
                    json.put("amount", skuShopCart.amount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(json);
            }
        }
        // The JSONArray object itself, not its string form, goes under skusInfo. It is sent even
        // when empty.
        params.put("skusInfo", array);
        return params;
    }

    public void setSkuShopCartList(ArrayList<SkuShopCart> skuShopCartList) {
        this.skuShopCartList = skuShopCartList;
    }
}
