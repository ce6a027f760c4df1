package com.cunoraz.tagview;

import android.graphics.drawable.Drawable;

/**
 * One tag of a TagView. Its style fields, in the order the library declares them: id, text,
 * tagTextColor, tagTextSize, layoutColor, layoutColorPress, isDeletable, deleteIndicatorColor,
 * deleteIndicatorSize, radius, deleteIconText, layoutBorderSize, layoutBorderColor, deleteIcon,
 * enable, url.
 */
public class Tag {

    public boolean visible = true;
    /** The caller's id of the tag (e.g. a sku id). */
    public int id;
    public String text;
    public int tagTextColor;
    public float tagTextSize;
    /** Background colour. */
    public int layoutColor;
    /** Background colour while pressed or selected (TagView.setSelected). */
    public int layoutColorPress;
    public boolean isDeletable;
    public int deleteIndicatorColor;
    public float deleteIndicatorSize;
    public float radius;
    public String deleteIconText;
    public Drawable deleteIcon;
    public float layoutBorderSize;
    public int layoutBorderColor;
    /** Whether a click on the tag is passed to the listener. */
    public boolean enable = true;
    /** A link that goes with the tag. */
    public String url;
    public String layoutText;
    public int textPadding;

    /**
     * Every tag starts at index 0, not deletable and with zero border width. The delete mark
     * defaults to the multiplication sign.
     */
    public Tag(String text) {
        configure(
                0,
                text,
                Constants.DEFAULT_LAYOUT_COLOR,
                14.0F,
                Constants.DEFAULT_TEXT_COLOR,
                Constants.DEFAULT_BORDER_COLOR,
                false,
                Constants.DEFAULT_DELETE_INDICATOR_COLOR,
                50.0F,
                14.0F,
                "\u00d7",
                0.0F,
                Constants.DEFAULT_TEXT_PADDING);
    }

    /**
     * Overwrites every style field in one call, but leaves visible, deleteIcon and layoutText as
     * they were. Being final, it cannot be overridden while the constructor is calling it.
     */
    public final void configure(int index, String text, int backgroundColor, float textSize, int textColor,
                           int borderColor, boolean deletable, int deleteIconColor, float radius,
                           float deleteIconSize, String deleteIconText, float borderWidth, int textPadding) {
        this.id = index;
        this.text = text;
        this.layoutColor = backgroundColor;
        this.layoutColorPress = backgroundColor;
        this.tagTextSize = textSize;
        this.tagTextColor = textColor;
        this.layoutBorderColor = borderColor;
        this.isDeletable = deletable;
        this.deleteIndicatorColor = deleteIconColor;
        this.radius = radius;
        this.deleteIndicatorSize = deleteIconSize;
        this.deleteIconText = deleteIconText;
        this.layoutBorderSize = borderWidth;
        this.textPadding = textPadding;
    }
}
