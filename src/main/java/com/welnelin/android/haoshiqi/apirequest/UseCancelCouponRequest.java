/*
 * Builds a GET to /order/checkpromotion that sends an order's eligible items and coupon codes, and
 * parses the reply into an Envelope of OrderAvalibleCoupon. setOrderInfo must be called before
 * parameters are built. getSkuInfo reads orderInfo.orderPackage without a null check, and only
 * JSONException is caught there. getSkuInfo walks every merchant's item list in the order package
 * and builds one JSON entry per item that is on shelf and deliverable.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.OrderAvalibleCoupon;
import com.welnelin.android.haoshiqi.model.ShopCartMerchant;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.order.OrderInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券使用情况
 */
public class UseCancelCouponRequest extends BaseRequest<Envelope<OrderAvalibleCoupon>> {

    private String couponsCode;

    private int merchantID;
    private OrderInfo orderInfo;

    public UseCancelCouponRequest(DataCallback<Envelope<OrderAvalibleCoupon>> callback) {
        super(callback, true);
    }



    @Override
    protected Envelope<OrderAvalibleCoupon> parseResult(String result) {
        Gson gson = new Gson();
        Envelope<OrderAvalibleCoupon> nodeEnvelope = gson.fromJson(result, new TypeToken<Envelope<OrderAvalibleCoupon>>() {
        }.getType());

        return nodeEnvelope;
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getRequestUrl() {
        return "/order/checkpromotion";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The item array is sent as its JSON text.
        params.put("skusInfo", getSkuInfo().toString());
        params.put("couponCodes", couponsCode);
        return params;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
    public void setMerchantID(int merchantID) {
        this.merchantID = merchantID;
    }
    /**
     * Items off shelf or not deliverable are skipped. A merchant with an empty list adds nothing,
     * and an order with no eligible items gives [].
     */
    private JSONArray getSkuInfo() {
        JSONArray jsonArray = new JSONArray();
        try {
            ArrayList<ShopCartMerchant> shopCartMerchantList = orderInfo.orderPackage.shopCartMerchantList;
            for (int i = 0; i < shopCartMerchantList.size(); i++) {
                ArrayList<SkuShopCart> skuList = shopCartMerchantList.get(i).skuList;
                for (int j = 0; j < skuList.size(); j++) {
                    SkuShopCart skuShopCart = skuList.get(j);
                    if (skuShopCart.isOnShelf() && skuShopCart.canDelivery) {
                        JSONObject object = new JSONObject();
                        object.put("skuId", skuShopCart.skuId);
                        // Deal values are written first and replaced together by order values when
                        // either is 0. Example: dealAmount 3, dealPrice 0, orderAmount 3,
                        // orderPrice 1290 gives amount 3, price 1290.
                        object.put("amount", skuShopCart.dealAmount);
                        object.put("price", skuShopCart.dealPrice);
                        if (skuShopCart.dealAmount == 0 || skuShopCart.dealPrice == 0) {//如果dealAmount和dealPrice没有拿到，那么就用取orderAmount和orderPrice
                            object.put("amount", skuShopCart.orderAmount);
                            object.put("price", skuShopCart.orderPrice);
                        }
                        jsonArray.put(object);
                    }
                }
            }
        } catch (JSONException e) {
            // The try covers the whole walk, so a JSONException stops it and the items gathered so
            // far are returned.
            e.printStackTrace();
        }
        return jsonArray;
    }
    public void setCouponsCode(String couponsCode){
        this.couponsCode=couponsCode;
    }
}
