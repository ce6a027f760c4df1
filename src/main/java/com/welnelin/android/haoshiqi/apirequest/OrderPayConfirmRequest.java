/*
 * Asks the server, with a GET request, to confirm the outcome of a payment and parses the reply
 * into an Envelope of OrderPayResultModel. The request carries the id from orderId, the mergeType,
 * and a numeric confirmType code derived from the confirmType string. All three values should be
 * set through the setters before sending.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.OrderPayResultModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class OrderPayConfirmRequest extends BaseRequest<Envelope<OrderPayResultModel>> {

    public static final String CONFIRM_TYPE_ORDER = "order";
    /**
     * Despite its name, this value is sent under the key "paymentId".
     */
    public int orderId;
    public int mergeType;
    public String confirmType;

    public OrderPayConfirmRequest(DataCallback<Envelope<OrderPayResultModel>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public String getRequestUrl() {
        return "/order/orderpayconfirm";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("paymentId", orderId);
        params.put("mergeType", mergeType);
        // Calling equals on the constant keeps a null confirmType from throwing. Only the exact
        // string "order" maps to "1"; null or any other value maps to "2".
        if (CONFIRM_TYPE_ORDER.equals(confirmType)) {
            params.put("confirmType", "1");
        } else {
            params.put("confirmType", "2");
        }
        return params;
    }

    @Override
    public Envelope<OrderPayResultModel> parseResult(String json) {
        return new Gson().fromJson(json, new TypeToken<Envelope<OrderPayResultModel>>() {
        }.getType());
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setMergeType(int mergeType) {
        this.mergeType = mergeType;
    }

    public String getConfirmType() {
        return confirmType;
    }

    public void setConfirmType(String confirmType) {
        this.confirmType = confirmType;
    }
}
