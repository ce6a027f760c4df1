/*
 * Gson fills the counts, the item type and the item list from the keys of the same names; getters
 * expose all of them except totalCnt. Absent keys leave the counts at 0 and itemType and list
 * null.
 */
package com.welnelin.android.haoshiqi.history.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分页的商品列表 (浏览记录、优惠券可用商品)
 */
public class BrowseskulistModel implements Serializable {

    @SerializedName("totalCnt")
    public int totalCnt;

    @SerializedName("totalPage")
    public int totalPage;

    /**
     * 列表商品类型, 如 "SKU"
     */
    @SerializedName("itemType")
    public String itemType;

    @SerializedName("list")
    public ArrayList<BrowseItemModel> list;

    public int getTotalPage() {
        return totalPage;
    }

    public String getItemType() {
        return itemType;
    }

    public ArrayList<BrowseItemModel> getList() {
        return list;
    }
}
