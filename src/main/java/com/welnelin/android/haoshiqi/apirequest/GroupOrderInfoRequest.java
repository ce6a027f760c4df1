/*
 * Starts a group-buy order with a POST to the order init endpoint. The caller sets the address,
 * order type, SKU, amount, activity and new-user flag through the setters before the request runs.
 * getRequestParams sends them as flat fields, and Gson parses the reply into an Envelope of
 * OrderInfo.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.order.OrderInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

/**
 * 二聚人确认下单请求
 */
public class GroupOrderInfoRequest extends BaseRequest<Envelope<OrderInfo>> {

    public int addressID;

    public int orderType;

    public int skuID;

    public int amount;

    public int pinActivitiesId;

    public int isNewUser;

    /**
     * Only read by getSkuInfo; getRequestParams does not send it.
     */
    public int price;

    public GroupOrderInfoRequest(DataCallback<Envelope<OrderInfo>> callback, boolean isDiyDoServer) {
        super(callback, isDiyDoServer);
    }

    /**
     * Builds a one-element JSON-style array by hand. For example skuID 5, amount 2,
     * pinActivitiesId 7 and price 990 give
     * [{"skuId":5,"amount":2,"pinActivitiesId":7,"price":990}]. All four are ints, so nothing
     * needs quoting or escaping.
     */
    private String getSkuInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("{");
        builder.append("\"skuId\":");
        builder.append(skuID);
        builder.append(",");

        builder.append("\"amount\":");
        builder.append(amount);
        builder.append(",");

        builder.append("\"pinActivitiesId\":");
        builder.append(pinActivitiesId);
        builder.append(",");

        builder.append("\"price\":");
        builder.append(price);
        builder.append("}");
        builder.append("]");
        return builder.toString();
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public String getRequestUrl() {
        return "/order/coupleorderinit";
    }

    @Override
    public RequestParams getRequestParams() {

        RequestParams params = new RequestParams();
        params.put("addressId", addressID);

        params.put("orderType", orderType);

        params.put("skuId", skuID);

        params.put("amount", amount);

        params.put("pinActivitiesId", pinActivitiesId);

        // The isNewUser field goes out under the key conformNewUser, so renaming either side
        // breaks the match with the server.
        params.put("conformNewUser", isNewUser);

        return params;
    }

    @Override
    public Envelope<OrderInfo> parseResult(String result) {
        return new Gson().fromJson(result, new TypeToken<Envelope<OrderInfo>>() {
        }.getType());
    }

    public void setAddressID(int addressID) {
        this.addressID = addressID;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setSkuID(int skuID) {
        this.skuID = skuID;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setPinActivitiesId(int pinActivitiesId) {
        this.pinActivitiesId = pinActivitiesId;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setPrice(int price) {
        this.price = price;
    }



}
