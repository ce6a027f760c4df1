/*
 * Adds layout, interval and auto to the shared module fields, with each list entry being a Banner.
 * Absent keys leave layout null, interval 0 and auto false, and only interval has a setter.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

/**
 * 广告轮播模块 (ads / c-swiper)
 */
public class BannerModel extends BaseModel<Banner> {

    /**
     * "2" 为多图平铺, 其余为轮播
     */
    @SerializedName("layout")
    public String layout;

    /**
     * 轮播间隔, 毫秒
     */
    @SerializedName("interval")
    public int interval;

    @SerializedName("auto")
    public boolean auto;

    public String getLayout() {
        return layout;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isAuto() {
        return auto;
    }
}
