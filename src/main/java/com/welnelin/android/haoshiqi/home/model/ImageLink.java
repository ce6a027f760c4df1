/*
 * Image-with-link item that extends TypeProductItem, so it can be used wherever that type is
 * expected, and adds an id, an image and a link.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;

import java.io.Serializable;

/**
 * @Description 图片链接
 */
public class ImageLink extends TypeProductItem implements Serializable {
    public String id;
    public ImageInfo image;
    public String link;

    public String getId() {
        return id;
    }

    public ImageInfo getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    /**
     * Setters return this for chaining.
     */
    public ImageLink setId(String id) {
        this.id = id;
        return this;
    }

    public ImageLink setImage(ImageInfo image) {
        this.image = image;
        return this;
    }

    public ImageLink setLink(String link) {
        this.link = link;
        return this;
    }
}
