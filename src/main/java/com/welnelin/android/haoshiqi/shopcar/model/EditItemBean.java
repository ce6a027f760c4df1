/*
 * Gson model with a single string field, type, read back through getType; it is null when the
 * reply has no type key.
 */
package com.welnelin.android.haoshiqi.shopcar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply to changing a cart sku's spec: type "change" when the row now holds the new sku, "delete"
 * when the old row went away (the new sku joined a row already in the cart).
 */
public class EditItemBean implements Serializable {
    @SerializedName("type")
    public String type;

    public String getType() {
        return type;
    }
}
