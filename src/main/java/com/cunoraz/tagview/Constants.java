/*
 * Default colours, text padding and margins for tags. TagView converts the margin values from dp
 * to pixels.
 */
package com.cunoraz.tagview;

import android.graphics.Color;

/**
 * Default look of a new Tag.
 */
public class Constants {
    public static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    public static final int DEFAULT_BORDER_COLOR = Color.WHITE;
    public static final int DEFAULT_LAYOUT_COLOR = Color.parseColor("#AED374");
    public static final int DEFAULT_DELETE_INDICATOR_COLOR = Color.WHITE;
    /** Padding around the text, in dp. */
    public static final int DEFAULT_TEXT_PADDING = 8;
    /** Space between two tags, in dp. */
    public static final float DEFAULT_LINE_MARGIN = 5;
    /**
     * TagView puts this many dp between chips on one row, while DEFAULT_LINE_MARGIN sets the gap
     * between rows.
     */
    public static final float DEFAULT_TAG_MARGIN = 5;
}
