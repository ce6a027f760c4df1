/*
 * Serializable holder of one description string, filled from the JSON key coupon_desc, with a
 * plain getter and setter.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coupons implements Serializable{
    @SerializedName("coupon_desc")
    public String coupondesc;

    public String getCoupondesc() {
        return coupondesc;
    }

    public void setCoupondesc(String coupondesc) {
        this.coupondesc = coupondesc;
    }

}
