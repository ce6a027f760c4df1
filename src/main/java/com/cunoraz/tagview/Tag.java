package com.cunoraz.tagview;

import android.graphics.drawable.Drawable;

public class Tag {

    public boolean visible = true;
    public int index;
    public String text;
    public int backgroundColor;
    public float textSize;
    public int textColor;
    public int borderColor;
    public boolean deletable;
    public int deleteIconColor;
    public float radius;
    public float deleteIconSize;
    public String deleteIconText;
    public Drawable deleteIcon;
    public String layoutText;
    public int textPadding;
    public float borderWidth;

    /**
     * Every tag starts at index 0, not deletable and with zero border width. The delete mark
     * defaults to the multiplication sign.
     */
    public Tag(String text) {
        configure(
                0,
                text,
                Constants.c,
                14.0F,
                Constants.a,
                Constants.b,
                false,
                Constants.d,
                14.0F,
                50.0F,
                "\u00d7",
                0.0F,
                Constants.e);
    }

    /**
     * Overwrites every style field in one call, but leaves visible, deleteIcon and layoutText as
     * they were. Being final, it cannot be overridden while the constructor is calling it.
     */
    public final void configure(int index, String text, int backgroundColor, float textSize, int textColor,
                           int borderColor, boolean deletable, int deleteIconColor, float radius,
                           float deleteIconSize, String deleteIconText, float borderWidth, int textPadding) {
        this.index = index;
        this.text = text;
        this.backgroundColor = backgroundColor;
        this.textSize = textSize;
        this.textColor = textColor;
        this.borderColor = borderColor;
        this.deletable = deletable;
        this.deleteIconColor = deleteIconColor;
        this.radius = radius;
        this.deleteIconSize = deleteIconSize;
        this.deleteIconText = deleteIconText;
        this.borderWidth = borderWidth;
        this.textPadding = textPadding;
    }
}
