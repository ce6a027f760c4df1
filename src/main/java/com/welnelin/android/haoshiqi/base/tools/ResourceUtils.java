/*
 * Reads colours, drawables, strings, string arrays and pixel dimensions through the application
 * instance's Resources, so callers need no Context of their own.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.graphics.drawable.Drawable;

import com.welnelin.android.haoshiqi.DWDApplication;

public class ResourceUtils {
    public static int getColor(int id) {
        return DWDApplication.getInstance().getResources().getColor(id);
    }
    public static Drawable getDrawable(int id) {
        Drawable drawable = DWDApplication.getInstance().getResources().getDrawable(id);
        // Bounds are set to the drawable's minimum size so it can be drawn by APIs such as
        // TextView.setCompoundDrawables, which use the bounds as given.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
    public static String getResString(int id) {
        return DWDApplication.getInstance().getResources().getString(id);
    }

    public static int getDimen(int id) {
        // The dimension is converted to whole pixels for the current screen density.
        return DWDApplication.getInstance().getResources().getDimensionPixelSize(id);
    }

    public static String[] getResStringArray(int id) {
        return DWDApplication.getInstance().getResources().getStringArray(id);
    }

    public static String getResString(int id, Object ... args) {
        return DWDApplication.getInstance().getResources().getString(id, args);
    }
}
