/*
 * Fetches the user's address list from /user/addresslist with GET and parses it into an Envelope
 * of ShippingAddressFormat. It sends no arguments and passes true as the second BaseRequest
 * argument, like the other address requests.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ShippingAddressFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class ShippingAddressListRequest extends BaseRequest<Envelope<ShippingAddressFormat>> {

    public ShippingAddressListRequest(DataCallback<Envelope<ShippingAddressFormat>> dataCallback) {
        super(dataCallback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        // Returns null rather than an empty RequestParams, because this request takes no
        // arguments; whatever consumes the result has to handle null.
        return null;
    }

    @Override
    public Envelope<ShippingAddressFormat> parseResult(String content) {
        Gson gson = new Gson();
        return gson.fromJson(content, new TypeToken<Envelope<ShippingAddressFormat>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/user/addresslist";
    }
}
