/*
 * Builds a POST to /user/deletecartsku from cart items set with setSkuList. It sends their skuId
 * and amount as a JSON string under skusInfo, and parses the reply as a raw Envelope.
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
 * 删除购物车
 */
public class ShopCartDeleteRequest extends BaseRequest<Envelope>{

    private ArrayList<SkuShopCart> skuList;

    public ShopCartDeleteRequest(DataCallback<Envelope> callback) {
        super(callback,true);
    }

    @Override
    protected Envelope parseResult(String result) {
        Gson gson = new Gson();
        // Parsed with the raw Envelope type, so the payload is not typed whatever the declared
        // variable says.
        Envelope<Envelope> nodeEnvelope = gson.fromJson(result, new TypeToken<Envelope>() {
        }.getType());

        return nodeEnvelope;
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getRequestUrl() {
        return "/user/deletecartsku";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // A null or empty list leaves out skusInfo entirely, so the request carries no parameters.
        if (skuList != null && skuList.size() > 0) {
            JSONArray paramArrays = new JSONArray();
            for (SkuShopCart skuShopCart : skuList) {
                JSONObject skuParamJson = new JSONObject();
                try {
                    skuParamJson.put("skuId", skuShopCart.skuId);
                    skuParamJson.put("amount", skuShopCart.amount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                paramArrays.put(skuParamJson);
            }
            // Sent as JSON text, for example [{"skuId":7,"amount":1}].
            params.put("skusInfo", paramArrays.toString());
        }
        return params;
    }

    public void setSkuList(ArrayList<SkuShopCart> skuList) {
        this.skuList = skuList;
    }
}
