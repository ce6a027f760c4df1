/*
 * Builds the POST request that prepares an order before it is submitted, and returns the server's
 * reply parsed by Gson into an Envelope of OrderInfo. The isGroupBuy flag picks both the endpoint
 * in getRequestUrl and the parameter builder in getRequestParams, so it must be set before the
 * request is sent. The group-buy builder sends flat skuId and amount parameters taken from the
 * fields or the first cart entry. The regular builder turns every cart entry into a JSON object
 * inside a "skusInfo" array. Callers fill the public fields or setters first, and the builders
 * only read them.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.order.OrderInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInitRequest extends BaseRequest<Envelope<OrderInfo>> {
    /**
     * A value of -1 means "not set" for addressId, amount and skuId; the builders leave out any
     * parameter still at -1.
     */
    public int addressId = -1;
    public boolean isGroupBuy = false;
    public int pinActivitiesId;
    public int amount = -1;
    public int skuId = -1;
    public long pinEventID;
    public ArrayList<SkuShopCart> skuShopCartList;
    public int orderType;
    public int isNewUser;
    /**
     * Defaults to 1 and is sent on every regular order-init request.
     */
    public int sourceType = 1;
    public OrderInitRequest(DataCallback<Envelope<OrderInfo>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public String getRequestUrl() {
        // Must agree with the branch in getRequestParams: both read the same flag, so changing it
        // between the two calls would send one endpoint's parameters to the other.
        if(isGroupBuy){
            return "/order/coupleorderinit";
        }
        return "/order/orderinit";
    }

    @Override
    public RequestParams getRequestParams() {
        if(isGroupBuy){
            return getGroupBuyOrderInitParams();
        }
        return getOrderInitParams();
    }

    @Override
    public Envelope<OrderInfo> parseResult(String json) {
        return new Gson().fromJson(json, new TypeToken<Envelope<OrderInfo>>(){}.getType());
    }


    /**
     * Later puts under the same key replace earlier ones in RequestParams' keyed map. So a cart
     * entry's skuId overrides the skuId field, and a set amount field (not -1) overrides the cart
     * entry's amount.
     */
    private RequestParams getGroupBuyOrderInitParams(){
        RequestParams params = new RequestParams();
        if(skuId != -1){
            params.put("skuId", skuId);
        }

        // Only the first cart entry is used; any further entries are ignored on this path.
        if (skuShopCartList != null && skuShopCartList.size() > 0){
            SkuShopCart skuShopCart = skuShopCartList.get(0);
            int skuId = skuShopCart.skuId;
            params.put("skuId", skuId);
            // A zero amount falls back to orderAmount. For example, amount 0 and orderAmount 3
            // sends amount=3, while amount 2 sends 2.
            if (skuShopCart.amount == 0){
                int orderAmount = skuShopCart.orderAmount;
                params.put("amount", orderAmount);
            }else {
                int amount = skuShopCart.amount;
                params.put("amount", amount);
            }
        }

        if(addressId != -1){
            params.put("addressId", addressId);
        }
        // 0 is the field's default, so a pin event id is sent only after a nonzero one has been
        // set.
        if(pinEventID != 0){
            params.put("pinEventId", pinEventID);
        }
        // Sent even when never set, in which case each goes out as 0.
        params.put("orderType", orderType);
        params.put("pinActivitiesId", pinActivitiesId);
        if (pinEventID != 0){
            params.put("pinEventId", pinEventID);
        }
        if(amount != -1){
            params.put("amount", amount);
        }
        return params;
    }

    /**
     * Sends an empty "skusInfo" array when the cart list is null, rather than leaving the key out.
     */
    private RequestParams getOrderInitParams(){
        JSONArray skusInfo = new JSONArray();
        if (skuShopCartList != null) {
            for (SkuShopCart skuShopCart : skuShopCartList) {
                JSONObject object = new JSONObject();
                try {
                    // A zero price falls back to orderPrice, the same way amount falls back to
                    // orderAmount below.
                    if (skuShopCart.price != 0){
                        object.put("price", skuShopCart.price);
                    }else {
                        object.put("price", skuShopCart.orderPrice);
                    }
                    object.put("skuId", skuShopCart.skuId);
                    if (skuShopCart.amount == 0){
                        object.put("amount", skuShopCart.orderAmount);

                    }else {
                        object.put("amount", skuShopCart.amount);
                    }
                } catch (JSONException e) {
                    // The object is still appended after a failure, so the array can hold an entry
                    // with only some of its keys.
                    e.printStackTrace();
                }
                skusInfo.put(object);
            }
        }
        RequestParams params = new RequestParams();
        params.put("skusInfo", skusInfo);

        if(addressId != -1){
            params.put("addressId", addressId);
        }
        params.put("sourceType",sourceType);
        // isNewUser goes out under the key "conformNewUser", the same key OrderSubmitRequest uses.
        params.put("conformNewUser",isNewUser);
        return params;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public void setPinActivitiesId(int pinActivitiesId) {
        this.pinActivitiesId = pinActivitiesId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setSkuShopCartList(ArrayList<SkuShopCart> skuShopCartList) {
        this.skuShopCartList = skuShopCartList;
    }

    public void setGroupBuy(boolean groupBuy) {
        isGroupBuy = groupBuy;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPinEventID(long pinEventID) {
        this.pinEventID = pinEventID;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
