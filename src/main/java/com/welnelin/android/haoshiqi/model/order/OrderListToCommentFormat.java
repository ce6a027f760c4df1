/*
 * One page of reviewable SKUs from the list key, with totalCnt mapped to totalCount, plus the page
 * count.
 */
package com.welnelin.android.haoshiqi.model.order;

import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 可评价、可追评商品实体类
 *
 */
public class OrderListToCommentFormat {

    @SerializedName("totalCnt")
    public int totalCount;
    public int totalPage;
    @SerializedName("list")
    public ArrayList<SkuShopCart> skuShopCartList;
}
