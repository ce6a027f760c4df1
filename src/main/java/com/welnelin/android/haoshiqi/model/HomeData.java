/*
 * Gson model for the home screen's banner and product lists; a JSON key that is missing leaves its
 * list null.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 首页数据
 *
 */
public class HomeData {
    @SerializedName("bannerList")
    public ArrayList<Banner> bannerList;

    @SerializedName("productList")
    public ArrayList<Product> productList;
}
