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

    /** width 的短名 */
    public int a;
    /** height 的短名 */
    public int b;
    /** density 的短名 */
    public float c;
    /** densityDpi 的短名 */
    public int d;
    /** scaledDensity 的短名 */
    public float e;

    private Screen() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        width = widthPixels = a = dm.widthPixels;
        height = heightPixels = b = dm.heightPixels;
        density = c = dm.density;
        densityDpi = d = dm.densityDpi;
        scaledDensity = e = dm.scaledDensity;
    }

    public static synchronized Screen getInstance() {
        if (sInstance == null) {
            sInstance = new Screen();
        }
        return sInstance;
    }
}
