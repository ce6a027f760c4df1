/*
 * Extends the shared module with a background image and column and row counts for its
 * TextImageLink entries. row can be changed after parsing through setRow, while column has no
 * setter. Absent counts stay 0 and an absent background stays null.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

/**
 * 首页分类入口模块 (c-category): 按行列排布的图文入口
 */
public class Category extends BaseModel<TextImageLink> {

    @SerializedName("background")
    public ImageInfo background;

    @SerializedName("column")
    public int column;

    @SerializedName("row")
    public int row;

    public ImageInfo getBackground() {
        return background;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
