/*
 * Gson fills the floating button's icon link, pixel-free sizes and right offset from keys of the
 * same names; nothing is checked, so absent keys leave null or zero.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 首页浮标: 图标与链接, 显示尺寸和距右边距 (dp)
 */
public class FloatButton implements Serializable {

    @SerializedName("icon")
    public TextImageLink icon;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    /**
     * A float, unlike width and height, so a fractional offset such as 12.5 survives parsing.
     */
    @SerializedName("right")
    public float right;

    public TextImageLink getIcon() {
        return icon;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getRight() {
        return right;
    }
}
