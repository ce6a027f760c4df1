/*
 * Submits a refund application for an order, or for one of its sub-orders, to /refund/apply and
 * parses the reply into an Envelope of NewRefoundInfoModel. The setters fill the fields, which are
 * read when the parameters are built. Optional values (sub-order id, refund order id and pictures)
 * are added only when present. The finished parameter set is written to the debug log.
 */
package com.welnelin.android.haoshiqi.apirequest;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.NewRefoundInfoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import timber.log.Timber;

public class ApplyRefoundRequest extends BaseRequest<Envelope<NewRefoundInfoModel>> {
    public String refundOrderId;
    public long orderID;
    public long subOrderID;
    public long reasonId;
    public long refundMethod;
    public int amount;
    public String comment;
    public List<String> pics;

    public ApplyRefoundRequest(DataCallback<Envelope<NewRefoundInfoModel>> callback) {
        super(callback);
    }

    /**
     * Builds a JSON-style array of quoted strings from the picture list by hand. A null or empty
     * list gives "", so no pics key is sent. For the list a.jpg, b.jpg the loop yields
     * ["a.jpg","b.jpg", with a trailing comma. Deleting the last character removes that comma
     * before the closing bracket is added.
     */
    private String getPics() {
        if (pics == null || pics.size() == 0) {
            return "";
        }
        StringBuilder pic = new StringBuilder();
        pic.append("[");
        for (String str : pics) {
            pic.append("\"").append(str).append("\"").append(",");
        }
        pic.deleteCharAt(pic.length() - 1);
        pic.append("]");
        return pic.toString();
    }

    public String getRefundOrderId() {
        return refundOrderId;
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("orderId",orderID);
        // A sub-order id is sent only when it is positive; the default 0 leaves the key out.
        if(subOrderID>0){
            params.put("subOrderId",subOrderID);
        }
        params.put("refundMethod",refundMethod);
        params.put("reasonId",reasonId);
        params.put("amount",amount);
        params.put("comment",comment);
        // refundOrderId is added only when it is non-empty.
        if(!TextUtils.isEmpty(refundOrderId)){
            params.put("refundOrderId",refundOrderId);
        }
        // getPics rebuilds the string from pics on each call, so the check and the put see the
        // same value as long as the list does not change between them.
        if (!TextUtils.isEmpty(getPics())){
            params.put("pics",getPics());
        }
        Timber.d("ApplyRefoundRequest==%s",params);
        return params;
    }

    @Override
    public Envelope<NewRefoundInfoModel> parseResult(String result) {
        Gson gson = new Gson();
        Envelope<NewRefoundInfoModel> model = gson.fromJson(result, new TypeToken<Envelope<NewRefoundInfoModel>>(){}.getType());
        return model;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setComment(String comment) {
        // A null comment is stored as an empty string, so a comment set through this setter is
        // never sent as null.
        this.comment = TextUtils.isEmpty(comment)?"":comment;
    }

    public void setOrderID(long orderID) {
        this.orderID = orderID;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setReasonId(long reasonId) {
        this.reasonId = reasonId;
    }

    public void setRefundMethod(long refundMethod) {
        this.refundMethod = refundMethod;
    }

    public void setRefundOrderId(String refundOrderId) {
        this.refundOrderId = refundOrderId;
    }

    public void setSubOrderID(long subOrderID) {
        this.subOrderID = subOrderID;
    }

    @Override
    public String getRequestUrl() {
        return "/refund/apply";
    }
}
