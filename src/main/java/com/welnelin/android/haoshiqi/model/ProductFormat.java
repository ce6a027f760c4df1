/*
 * Holds one page of product results: the total count from the JSON key totalCnt, the page count,
 * and the Product list from the key list.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductFormat {

    @SerializedName("totalCnt")
    public int totalCount;
    public int totalPage;

    @SerializedName("list")
    public ArrayList<Product> productList;
}
