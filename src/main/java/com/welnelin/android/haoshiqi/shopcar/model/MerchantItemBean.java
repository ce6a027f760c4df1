/*
 * Gson model that maps snake_case keys onto short field names, for example merchant_id to id and
 * merchant_name to name. activity_list holds the merchant's activity groups as ActivityItemBean
 * entries, and can_use_coupon is false when the key is missing.
 */
package com.welnelin.android.haoshiqi.shopcar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of one merchant group of the cart: the merchant and its activity groups.
 */
public class MerchantItemBean implements Serializable {
    @SerializedName("merchant_id")
    public int id;
    @SerializedName("merchant_name")
    public String name;
    @SerializedName("merchant_url")
    public String url;
    @SerializedName("merchant_icon")
    public String icon;
    /**
     * 店铺是否有可领的优惠券
     */
    @SerializedName("can_use_coupon")
    public boolean canusercoupon;
    /**
     * Null when the JSON has no activity_list; getList returns it unchanged, so callers must check
     * before iterating.
     */
    @SerializedName("activity_list")
    public ArrayList<ActivityItemBean> list;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isCanusercoupon() {
        return canusercoupon;
    }

    public ArrayList<ActivityItemBean> getList() {
        return list;
    }
}
