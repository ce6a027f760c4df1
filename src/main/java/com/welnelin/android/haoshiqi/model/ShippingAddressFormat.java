/*
 * Wraps the shipping address list that Gson reads from the JSON key "list".
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 收货地址包装 多一层
 */

public class ShippingAddressFormat {

    @SerializedName("list")
    public ArrayList<ShippingAddress> addressList;
}
