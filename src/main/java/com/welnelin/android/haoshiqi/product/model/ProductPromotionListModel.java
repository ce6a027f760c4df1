/*
 * Gson maps one promotion of a product: its type, title, text and link, plus a list of nested
 * items that each carry only their text.
 */
package com.welnelin.android.haoshiqi.product.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品详情的一条优惠信息. type 3 为领券, list 为可领的券; 其它类型显示 text
 */
public class ProductPromotionListModel implements Serializable {

    @SerializedName("type")
    public int type;

    @SerializedName("title")
    public String title;

    @SerializedName("text")
    public String text;

    /**
     * AllDiscountDialog adds a go-see button to the promotion's row only when this link is
     * non-empty.
     */
    @SerializedName("link")
    public String link;

    /**
     * This is null when the key is absent, so check it before iterating.
     */
    @SerializedName("list")
    public ArrayList<ProductPromotionListItem> list;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<ProductPromotionListItem> getList() {
        return list;
    }

    /**
     * 一张可领的券, text 为券面文字
     */
    public static class ProductPromotionListItem implements Serializable {

        @SerializedName("text")
        public String text;

        public String getText() {
            return text;
        }
    }
}
