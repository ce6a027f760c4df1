/*
 * One news line with its link, filled by Gson from the title and link keys; either stays null when
 * absent.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 首页快报条目
 */
public class News implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("link")
    public String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
