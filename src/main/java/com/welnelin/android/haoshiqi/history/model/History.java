/*
 * Holds one skuId string, fixed at construction; as a Serializable object, its single field is
 * written as it stands.
 */
package com.welnelin.android.haoshiqi.history.model;

import java.io.Serializable;

/**
 * 一条浏览记录, 键为 "merchantType:productId:skuId"
 */
public class History implements Serializable {

    public final String skuId;

    public History(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuId() {
        return skuId;
    }
}
