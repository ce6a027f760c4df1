/*
 * Gson-mapped banner entry holding an id, an image and a link, each bound by the JSON key named in
 * its @SerializedName annotation.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

public class Banner {

    @SerializedName("id")
    public String id;
    @SerializedName("image")
    public ImageInfo image;
    @SerializedName("link")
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
     * Setters return this, so a banner can be built in one chained expression.
     */
    public Banner setId(String id) {
        this.id = id;
        return this;
    }

    public Banner setImage(ImageInfo image) {
        this.image = image;
        return this;
    }

    public Banner setLink(String link) {
        this.link = link;
        return this;
    }

    /**
     * String fields are quoted; image is printed through its own toString.
     */
    @Override
    public String toString() {
        return "Banner{"
                + "id='" + id + '\''
                + ", image=" + image
                + ", link='" + link + '\''
                + '}';
    }
}
