/*
 * Describes a GET to the order logistics path for one order and turns the JSON reply into an
 * envelope that wraps a DeliveryMessage. The overridden methods supply the URL, the method, the
 * parameters and the parser. The caller sets orderId before the request is issued.
 */
package com.welnelin.android.haoshiqi.tob;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

public class DeliveryMessageRequest extends BaseRequest<Envelope<DeliveryMessage>> {

    public long orderId;

    public DeliveryMessageRequest(DataCallback<Envelope<DeliveryMessage>> callback) {
        super(callback, true);
    }

    @Override
    public String getRequestUrl() {
        return "/order/deliverylogistics";
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        // orderId is read only here, when the parameters are built, so setOrderId must come first;
        // a request whose id was never set sends 0.
        requestParams.put("orderId", orderId);
        return requestParams;
    }

    @Override
    public Envelope<DeliveryMessage> parseResult(String jsonStr) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
        // DeliveryMessage inside the envelope instead of a generic map.
        Type type = new TypeToken<Envelope<DeliveryMessage>>() {}.getType();
        return new Gson().fromJson(jsonStr, type);
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
