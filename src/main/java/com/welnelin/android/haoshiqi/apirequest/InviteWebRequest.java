/*
 * Fetches group-buy invite details for an order with a GET to /order/coupleeventjoin, and returns
 * an Envelope of InviteWebModel parsed by Gson. The order id and activity id are set through the
 * setters or the public fields, and each one goes into the query only when it is nonzero.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.groupbuy.InviteWebModel;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

//拼团邀请信息
public class InviteWebRequest extends BaseRequest<Envelope<InviteWebModel>> {
    public long orderId;//订单 编号
    public long pinActivityId;//拼团活动编号

    public InviteWebRequest(DataCallback<Envelope<InviteWebModel>> callback) {
        super(callback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // 0 is the default for an unset long and counts as absent here, so an order id of 0 is
        // never sent.
        if (orderId != 0) {
            params.put("orderId", orderId);
        }
        if (pinActivityId != 0) {
            // The field is named for the activity but is sent under the pinEventId key.
            params.put("pinEventId", pinActivityId);
        }
        return params;
    }

    @Override
    public Envelope<InviteWebModel> parseResult(String responseString) {
        Gson gson = new Gson();
        return gson.fromJson(responseString, new TypeToken<Envelope<InviteWebModel>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/order/coupleeventjoin";
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setPinActivityId(long pinActivityId) {
        this.pinActivityId = pinActivityId;
    }
}
