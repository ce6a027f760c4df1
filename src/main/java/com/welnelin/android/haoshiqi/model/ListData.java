/*
 * Generic wrapper that maps the JSON key "list" to arrayList.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ListData<T> {
    @SerializedName("list")
    public ArrayList<T> arrayList;
}
