/*
 * A serializable bean holding one sku's ids, price and remaining stock, with plain getters and
 * setters. Nothing is validated, so price and leftStock accept any int, negative ones included.
 */
package com.welnelin.android.sku.model;

import java.io.Serializable;

/**
 * One sku of a product: the value of attrDatas, keyed by its ';'-joined attribute value ids.
 */
public class SkuItem implements Serializable {
    private int id;
    private int bizId;
    private int activityId;
    /**
     * productId and merchantId are strings, while the other ids are ints.
     */
    private String productId;
    private String merchantId;
    private int price;
    private int leftStock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getLeftStock() {
        return leftStock;
    }

    public void setLeftStock(int leftStock) {
        this.leftStock = leftStock;
    }
}
