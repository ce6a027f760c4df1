/*
 * One page of product results as Gson reads it: counts, the product list, and an optional
 * near-expiry block with its own background, link and list. Any part may be null when its key is
 * absent, including both lists.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分页的推荐商品列表, 可附带临期商品
 */
public class ProductListModel implements Serializable {

    /**
     * Has no getter, unlike totalPage, so read the field directly.
     */
    @SerializedName("totalCnt")
    public int totalCnt;

    @SerializedName("totalPage")
    public int totalPage;

    @SerializedName("list")
    public ArrayList<ProductItem> list;

    @SerializedName("expiryDateList")
    public ExpiryDateList expiryDateList;

    public int getTotalPage() {
        return totalPage;
    }

    public ArrayList<ProductItem> getList() {
        return list;
    }

    public ExpiryDateList getExpiryDateList() {
        return expiryDateList;
    }

    /**
     * 临期商品: 背景图、更多链接与商品列表
     */
    public static class ExpiryDateList implements Serializable {

        /**
         * A plain url string, not an ImageInfo, so no size comes with it.
         */
        @SerializedName("backgroundImage")
        public String backgroundImage;

        @SerializedName("jumpUrl")
        public String jumpUrl;

        @SerializedName("list")
        public ArrayList<ProductItem> list;

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public ArrayList<ProductItem> getList() {
            return list;
        }
    }
}
