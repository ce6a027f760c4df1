/*
 * One navigation entry, filled by Gson, where the JSON keys type and link map to itemId and
 * scheme, or built locally through the five-argument constructor that also sets resId.
 */
package com.welnelin.android.haoshiqi.profile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NavItem implements Serializable {

    @SerializedName("type")
    public String itemId;
    public int resId;
    public String title;
    public String image;
    @SerializedName("link")
    public String scheme;


    public boolean needLogin;
    public String bubbleValue;//气泡提示的数字

    public NavItem() {
    }

    /**
     * Leaves image and bubbleValue null.
     */
    public NavItem(String itemId, int resId, String title, boolean needLogin, String scheme) {
        this.itemId = itemId;
        this.resId = resId;
        this.title = title;
        this.needLogin = needLogin;
        this.scheme = scheme;
    }

}
