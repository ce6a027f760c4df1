/*
 * Copies the system display metrics into a singleton created on first use. The values are read
 * once per process and do not follow later rotation or display changes.
 */
package com.welnelin.android.common.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * description 屏幕尺寸信息
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Screen {
    private static Screen sInstance;

    /** 屏幕宽 (px) */
    public int width;
    /** 屏幕高 (px) */
    public int height;
    public int widthPixels;
    public int heightPixels;
    public float density;
    public float scaledDensity;
    public int densityDpi;

    private Screen() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // width and widthPixels always hold the same value, as do height and heightPixels.
        width = widthPixels = dm.widthPixels;
        height = heightPixels = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
        scaledDensity = dm.scaledDensity;
    }

    // Synchronized so that two threads cannot each create an instance.
    public static synchronized Screen getInstance() {
        if (sInstance == null) {
            sInstance = new Screen();
        }
        return sInstance;
    }
}
