/*
 * Gson maps one home-page module onto public fields, which plain getters read back. The layout,
 * column and background fields sit on top of whatever BaseModel<T> carries.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

/**
 * 首页通用模块 (banner、按钮、快报、豆腐块...): 布局、列数和背景图
 */
public class DataModel<T> extends BaseModel<T> {

    /**
     * 豆腐块布局, 如 "1-1"、"2-2"
     */
    @SerializedName("layout")
    public String layout;

    /**
     * Read as sent, with no range check, so a missing key gives 0 columns to the caller.
     */
    @SerializedName("column")
    public int column;

    @SerializedName("background")
    public ImageInfo background;

    public String getLayout() {
        return layout;
    }

    public int getColumn() {
        return column;
    }

    public ImageInfo getBackground() {
        return background;
    }
}
