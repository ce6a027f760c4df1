/*
 * Gson model of one page of a find-similar reply: skuInfo is the product being compared, list
 * holds the similar products on this page, and totalPage tells the pager when to stop.
 */
package com.welnelin.android.haoshiqi.search.similar.model;

import com.google.gson.annotations.SerializedName;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 找相似: 原商品信息与分页的相似商品列表
 */
public class SimilarityListModel implements Serializable {

    /**
     * totalCnt has no getter, so it is read from the field directly.
     */
    @SerializedName("totalCnt")
    public int totalCnt;

    @SerializedName("totalPage")
    public int totalPage;

    @SerializedName("skuInfo")
    public GroupBuyGoodsModel skuInfo;

    @SerializedName("list")
    public ArrayList<GroupBuyGoodsModel> list;

    public int getTotalPage() {
        return totalPage;
    }

    public GroupBuyGoodsModel getSkuInfo() {
        return skuInfo;
    }

    public ArrayList<GroupBuyGoodsModel> getList() {
        return list;
    }
}
