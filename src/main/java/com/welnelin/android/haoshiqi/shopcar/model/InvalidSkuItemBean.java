/*
 * Gson model holding the id, name and picture address of such an item; the id arrives under sku_id
 * and is 0 when that key is absent.
 */
package com.welnelin.android.haoshiqi.shopcar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a cart sku that can no longer be bought.
 */
public class InvalidSkuItemBean implements Serializable {
    @SerializedName("sku_id")
    public int skuid;
    @SerializedName("name")
    public String name;
    @SerializedName("pic")
    public String pic;

    public int getSkuid() {
        return skuid;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
