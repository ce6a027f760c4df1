/*
 * Title bar model holding a single image from the JSON key image; setImage returns this for
 * chaining.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

/**
 * @Description 标题栏
 */
public class TitleBar {

    @SerializedName("image")
    public ImageInfo image;

    public ImageInfo getImage() {
        return image;
    }

    public TitleBar setImage(ImageInfo image) {
        this.image = image;
        return this;
    }
}
