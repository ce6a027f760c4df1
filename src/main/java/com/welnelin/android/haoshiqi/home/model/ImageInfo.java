/*
 * Holds an image url with its pixel width and height. Gson fills it through the empty constructor,
 * or code builds it with the three-argument one, and setters may change any field afterwards.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 图片地址与原图尺寸 (px)
 */
public class ImageInfo implements Serializable {

    @SerializedName("url")
    public String url;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    /**
     * Gson uses this constructor; url stays null and both sizes stay 0 until filled.
     */
    public ImageInfo() {
    }

    public ImageInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // Debug text only; a null url prints as null instead of throwing.
        return "ImageInfo{url='" + url + "', width=" + width + ", height=" + height + '}';
    }
}
