/*
 * A page of products deserialized by Gson, with a banner image link, the product list and paging
 * fields that say what to fetch next. It implements Serializable so a page can be stored or passed
 * in an Intent; ProductItem and ImageLink must also be serializable for that to work.
 */
package com.welnelin.android.haoshiqi.model.recommendlist;

import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐数据类
 */
public class RecommendData implements Serializable {

    /**
     * hasNext, nextPage and nextCategory come from has_next, next_page and next_category. When a
     * key is missing from the JSON, the primitive default (false or 0) stays in place.
     */
    @SerializedName("has_next")
    public boolean hasNext;
    @SerializedName("next_page")
    public int nextPage;
    @SerializedName("next_category")
    public int nextCategory;
    public ImageLink banner;

    public ArrayList<ProductItem> list;

    public ImageLink getBanner() {
        return banner;
    }

    public ArrayList<ProductItem> getList() {
        return list;
    }

    public int getNextCategory() {
        return nextCategory;
    }

    public int getNextPage() {
        return nextPage;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setBanner(ImageLink banner) {
        this.banner = banner;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setList(ArrayList<ProductItem> list) {
        this.list = list;
    }

    public void setNextCategory(int nextCategory) {
        this.nextCategory = nextCategory;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }
}
