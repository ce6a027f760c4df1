/*
 * Serializable header banner data that pairs an image with a link, bound from the JSON keys image
 * and link.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description header baninfo
 */
public class HeaderInfo implements Serializable {
    /**
     * The field name differs from its JSON key, so only the annotation binds it.
     */
    @SerializedName("image")
    public ImageInfo imageInfo;

    @SerializedName("link")
    public String link;

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public String getLink() {
        return link;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
