/*
 * Gson target that maps a JSON list array onto Address objects.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddressFormat {
    @SerializedName("list")
    public ArrayList<Address> addressList;
}
