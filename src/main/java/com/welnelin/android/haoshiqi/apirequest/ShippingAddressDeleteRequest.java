/*
 * POSTs one address id to /user/deleteaddress and parses the reply into a raw Envelope with no
 * payload type. It passes true as the second BaseRequest argument and builds the same single
 * addressId parameter as ShippingAddressDefaultRequest.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class ShippingAddressDeleteRequest extends BaseRequest<Envelope> {

    /**
     * Defaults to -1 and is sent unchecked, so a caller that skips setAddressId sends
     * addressId=-1.
     */
    public int addressId = -1;

    public ShippingAddressDeleteRequest(DataCallback<Envelope> dataCallback) {
        super(dataCallback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("addressId", addressId);
        return params;
    }

    @Override
    public Envelope parseResult(String content) {
        Gson gson = new Gson();
        // Uses a raw Envelope type, as ShippingAddressDefaultRequest does, so no model class is
        // named for the payload.
        return gson.fromJson(content, new TypeToken<Envelope>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/user/deleteaddress";
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }
}
