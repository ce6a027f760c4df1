/*
 * Files a complaint on a refund order with a POST. refundOrderId and action are always sent, while
 * amount, note and pics are added only when set. The setPics setter packs an image list into one
 * JSON-style array string. The reply is parsed into an Envelope of NewRefoundInfoModel.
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

import java.util.ArrayList;

/**
 * 申诉
 */
public class ComplaintRequest extends BaseRequest<Envelope<NewRefoundInfoModel>> {

    public String refundOrderID;

    public String action;

    public int amount;

    public String note;

    public String pics;

    public ComplaintRequest(DataCallback<Envelope<NewRefoundInfoModel>> callback) {
        super(callback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public String getRequestUrl() {
        return "/refund/complaint";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();

        params.put("refundOrderId", refundOrderID);
        params.put("action", action);
        // An amount of 0 is treated as unset and left out, so a zero amount can never be sent
        // explicitly.
        if (amount != 0) {
            params.put("amount", amount);
        }

        // Empty or null note and pics are left out rather than sent as blank values.
        if (!TextUtils.isEmpty(note)) {
            params.put("note", note);
        }

        if (!TextUtils.isEmpty(pics)) {
            params.put("pics", pics);
        }


        return params;
    }

    @Override
    public Envelope<NewRefoundInfoModel> parseResult(String result) {
        return new Gson().fromJson(result, new TypeToken<Envelope<NewRefoundInfoModel>>() {
        }.getType());
    }

    public void setRefundOrderID(String orderID) {
        this.refundOrderID = orderID;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * The list is converted at set time, so pics always holds the array string, or "" for a null
     * or empty list. That "" is then skipped in getRequestParams.
     */
    public void setPics(ArrayList<String> pics) {
        this.pics = getPics(pics);
    }

    /**
     * Wraps each entry in double quotes, joins them with commas and brackets the result. For
     * example ["a.jpg","b.jpg"] gives the string ["a.jpg","b.jpg"]. Entries are copied as-is, with
     * no escaping.
     */
    private String getPics(ArrayList<String> pics) {
        if (pics == null || pics.size() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (String pic : pics) {
            builder.append("\"");
            builder.append(pic);
            builder.append("\"");
            builder.append(",");
        }
        // Removes the comma left after the last entry. The early return for an empty list keeps
        // this from deleting the opening bracket.
        builder.deleteCharAt(builder.length() - 1);
        builder.append("]");
        return builder.toString();
    }
}
