/*
 * Fetches refund setup data from /refund/init with GET and parses it into an Envelope of
 * RefoundInitModel. orderID is always sent. subOrderID narrows the request to one sub-order, but
 * only when it is positive.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.RefoundInitModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class RefoundInitRequest extends BaseRequest<Envelope<RefoundInitModel>> {
    public long orderID;
    /**
     * 0 means no sub-order: getRequestParams then leaves subOrderId out of the query.
     */
    public long subOrderID = 0;


    public RefoundInitRequest(DataCallback<Envelope<RefoundInitModel>> dataCallback) {
        super(dataCallback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("orderId", orderID);
        // Zero and negative values both count as absent. For example, subOrderID 0 sends only
        // orderId, while 57 sends orderId and subOrderId=57.
        if(subOrderID>0) {
            params.put("subOrderId", subOrderID);
        }
        return params;
    }

    @Override
    public Envelope<RefoundInitModel> parseResult(String content) {
        Gson gson = new Gson();
        return gson.fromJson(content, new TypeToken<Envelope<RefoundInitModel>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/refund/init";
    }

    public void setOrderID(long orderID) {
        this.orderID = orderID;
    }

    public void setSubOrderID(long subOrderID) {
        this.subOrderID = subOrderID;
    }

}
