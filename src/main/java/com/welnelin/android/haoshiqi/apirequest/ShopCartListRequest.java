/*
 * Fetches the cart from /user/getusercart with GET and parses it into an Envelope of
 * ShopCartFormat. The only parameter is sourceType, taken from shopcartType.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ShopCartFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class ShopCartListRequest extends BaseRequest<Envelope<ShopCartFormat>> {

    /**
     * Defaults to 1, the same default ShopCartUpdateRequest uses for its sourceType, so both send
     * sourceType=1 unless a caller changes it.
     */
    public int shopcartType = 1;

    public ShopCartListRequest(DataCallback<Envelope<ShopCartFormat>> dataCallback) {
        super(dataCallback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The field shopcartType is sent under the key sourceType, the same key
        // ShopCartUpdateRequest uses.
        params.put("sourceType", shopcartType);
        return params;
    }

    @Override
    public Envelope<ShopCartFormat> parseResult(String content) {
        Gson gson = new Gson();
        return gson.fromJson(content, new TypeToken<Envelope<ShopCartFormat>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/user/getusercart";
    }

    public void setShopcartType(int shopcartType) {
        this.shopcartType = shopcartType;
    }
}
