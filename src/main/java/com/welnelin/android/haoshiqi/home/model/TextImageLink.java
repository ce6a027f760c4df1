/*
 * Gson fills label, icon, image and link from keys of the same names; icon is a bare string, while
 * image also carries a size.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 图文链接: 文字、图片 (或图标地址) 与跳转链接
 */
public class TextImageLink implements Serializable {

    @SerializedName("label")
    public String label;

    /**
     * Has no getter; read the public field directly, and expect null when absent.
     */
    @SerializedName("icon")
    public String icon;

    @SerializedName("image")
    public ImageInfo image;

    @SerializedName("link")
    public String link;

    public String getLabel() {
        return label;
    }

    public ImageInfo getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
