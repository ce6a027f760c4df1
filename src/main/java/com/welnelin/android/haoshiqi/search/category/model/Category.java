/*
 * Gson model of one node of a category tree, where children holds the next level down. Because it
 * is Serializable, a node can be put in an Intent or Bundle with its whole subtree, but only if
 * the ImageLink in ad is Serializable too.
 */
package com.welnelin.android.haoshiqi.search.category.model;

import com.google.gson.annotations.SerializedName;
import com.welnelin.android.haoshiqi.home.model.ImageLink;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类页的一个分类 (一级/二级/三级), 子分类在 children 中
 */
public class Category implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("parentId")
    public int parentId;

    @SerializedName("name")
    public String name;

    @SerializedName("thumbnail")
    public String thumbnail;

    /**
     * Null when the JSON has no children key; getChildren returns it unchanged, so callers must
     * check before iterating.
     */
    @SerializedName("children")
    public ArrayList<Category> children;

    /**
     * 本地: 该一级分类的广告图 (由 /category/ad 请求得到后缓存)
     */
    public ImageLink ad;

    /**
     * 本地: 左侧列表是否选中
     */
    public boolean selected;

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Category> getChildren() {
        return children;
    }

    public ImageLink getAd() {
        return ad;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
