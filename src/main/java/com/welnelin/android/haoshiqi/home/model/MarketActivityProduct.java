/*
 * Gson model of one marketing-activity product. It holds an image, label, price, expiry, time text
 * and jump target, all read from snake_case JSON keys. Setters return this, so an instance can be
 * built in one chained expression.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

/**
 * @Description 营销活动商品
 */
public class MarketActivityProduct {
    /**
     * Stored as a long exactly as received; no unit conversion happens here.
     */
    @SerializedName("expired_time")
    public long expiredTime;

    @SerializedName("image")
    public ImageInfo image;

    /**
     * Both jump fields are carried as received; nothing in this class interprets the type value.
     */
    @SerializedName("jump_type")
    public int jumpType;

    @SerializedName("jump_url")
    public String jumpUrl;

    @SerializedName("label")
    public String label;

    /**
     * The price is an int, so a missing key reads as 0 rather than null.
     */
    @SerializedName("price")
    public int price;

    @SerializedName("time_text")
    public String timeText;

    public long getExpiredTime() {
        return expiredTime;
    }

    public ImageInfo getImage() {
        return image;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getLabel() {
        return label;
    }

    public int getPrice() {
        return price;
    }

    public String getTimeText() {
        return timeText;
    }

    public MarketActivityProduct setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
        return this;
    }

    public MarketActivityProduct setImage(ImageInfo image) {
        this.image = image;
        return this;
    }

    public MarketActivityProduct setJumpType(int jumpType) {
        this.jumpType = jumpType;
        return this;
    }

    public MarketActivityProduct setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
        return this;
    }

    public MarketActivityProduct setLabel(String label) {
        this.label = label;
        return this;
    }

    public MarketActivityProduct setPrice(int price) {
        this.price = price;
        return this;
    }

    public MarketActivityProduct setTimeText(String timeText) {
        this.timeText = timeText;
        return this;
    }
}
