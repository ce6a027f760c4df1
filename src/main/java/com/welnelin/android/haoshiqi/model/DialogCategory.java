/*
 * Holds one popup's type, image, schema and coupon list; the type string decides which of the
 * other fields matter.
 */
package com.welnelin.android.haoshiqi.model;

import java.util.ArrayList;

/**
 * A dialog the home page pops up: type "coupon" (a list of coupons over a background image) or
 * "active" (one picture opening schema).
 */
public class DialogCategory {

    public String type;
    public String imageUrl;
    public String schema;
    public ArrayList<DialogCoupon> list;

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSchema() {
        return schema;
    }

    public ArrayList<DialogCoupon> getList() {
        // Never returns null: a missing list yields a new empty list on every call, so adding to
        // it does not change this object.
        return list == null ? new ArrayList<DialogCoupon>() : list;
    }
}
