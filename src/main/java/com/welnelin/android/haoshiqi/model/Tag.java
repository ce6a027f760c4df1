/*
 * A display tag read from data, with its colour kept as a string.
 */
package com.welnelin.android.haoshiqi.model;

import android.graphics.Color;
import android.text.TextUtils;

public class Tag {
    public String text;
    public String icon;
    public String color;
    public String remark;

    /**
     * A null or empty colour falls back to a fixed default; an unparseable string makes
     * Color.parseColor throw.
     */
    public int getColor() {
        if (color == null || TextUtils.isEmpty(color)) {
            return Color.parseColor("#EA594C");
        }

        return Color.parseColor(color);
    }
}
