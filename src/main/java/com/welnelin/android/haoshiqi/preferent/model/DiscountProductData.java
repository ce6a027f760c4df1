/*
 * Gson maps one page of the discount area: the paging counts, the tab list and the products of the
 * current tab. The nested Tab holds the type and title of each tab.
 */
package com.welnelin.android.haoshiqi.preferent.model;

import com.google.gson.annotations.SerializedName;
import com.welnelin.android.haoshiqi.home.model.ProductItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠专区: 顶部标签 (taskType) 与当前标签下分页的商品
 */
public class DiscountProductData implements Serializable {

    /**
     * This field has no getter, so callers read it directly.
     */
    @SerializedName("totalCnt")
    public int totalCnt;

    @SerializedName("totalPage")
    public int totalPage;

    /**
     * A missing key leaves the lists null and the numbers 0, so callers check getTabs and getList
     * for null.
     */
    @SerializedName("tabs")
    public ArrayList<Tab> tabs;

    @SerializedName("list")
    public ArrayList<ProductItem> list;

    public int getTotalPage() {
        return totalPage;
    }

    public ArrayList<Tab> getTabs() {
        return tabs;
    }

    public ArrayList<ProductItem> getList() {
        return list;
    }

    public static class Tab implements Serializable {

        @SerializedName("type")
        public int type;

        @SerializedName("title")
        public String title;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
