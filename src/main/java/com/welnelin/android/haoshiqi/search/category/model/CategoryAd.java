/*
 * Gson model of a category banner, pairing the image to show with the address a tap leads to;
 * either is null when absent from the JSON.
 */
package com.welnelin.android.haoshiqi.search.category.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 分类广告: 图片地址与跳转地址
 */
public class CategoryAd implements Serializable {

    @SerializedName("bannerUrl")
    public String bannerUrl;

    @SerializedName("redirectUrl")
    public String redirectUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
