/*
 * Plain holder of one sku line in an order, with its id, quantity and unit price. The no-argument
 * constructor leaves every field at its default, and newSkuItem is shorthand for the three-value
 * constructor.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.model;

import java.io.Serializable;

/**
 * One sku to buy: id, amount and unit price (in fen). Sent as JSON inside "skusInfo" with the keys
 * skuId, amount, price (and isHandy for the add-on bought at a low price with the order).
 */
public class BuySkuItem implements Serializable {
    public String skuId;
    public int amount;
    public int price;
    /**
     * Has no accessor and neither constructor sets it, so it stays false unless it is written
     * directly.
     */
    public boolean isHandy;

    public BuySkuItem() {
    }

    public BuySkuItem(String skuId, int amount, int price) {
        this.skuId = skuId;
        this.amount = amount;
        this.price = price;
    }

    public static BuySkuItem newSkuItem(String skuId, int amount, int price) {
        return new BuySkuItem(skuId, amount, price);
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
