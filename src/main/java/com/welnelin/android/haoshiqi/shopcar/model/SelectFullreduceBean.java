/*
 * Built rather than parsed: form copies a cart SkuItemBean's id, amount and price into the skuId,
 * amount and price keys.
 */
package com.welnelin.android.haoshiqi.shopcar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One selected cart sku as sent to the full-reduce check (serialized inside "selectedParams").
 */
public class SelectFullreduceBean implements Serializable {
    @SerializedName("skuId")
    public int skuId;
    @SerializedName("amount")
    public int amount;
    @SerializedName("price")
    public int price;

    /**
     * Copies the values once, so later changes to the sku do not show up in the bean.
     */
    public static SelectFullreduceBean form(SkuItemBean sku) {
        SelectFullreduceBean bean = new SelectFullreduceBean();
        bean.skuId = sku.getSkuid();
        bean.amount = sku.getAmount();
        bean.price = sku.getPrice();
        return bean;
    }
}
