/*
 * Converts between dp, sp and pixels using the display metrics, and scales image heights to a
 * target width. Every method reads the metrics through one helper. The many extra names only
 * forward to dpToPx, getScaledHeight or getHeightByScreenWidth.
 */
package com.welnelin.android.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * description 尺寸换算工具类 (dp / sp / px 与按屏宽等比缩放的高度)
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class DipUtil {

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the system resources, so conversions still work without
        // one.
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    /**
     * dp 转 px (浮点)
     */
    public static float dpToPxFloat(Context context, float dp) {
        return dp * metrics(context).density;
    }

    /**
     * dp 转 px, 四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values: 10dp at density 2.75 is 27.5, which
        // gives 28. Negative values truncate towards zero instead.
        return (int) (dpToPxFloat(context, dp) + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2pxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * px 转 dp, 四舍五入
     */
    public static int px2dip(Context context, float px) {
        // Uses the same rounding in reverse: 84px at density 2.75 is about 30.5, which gives 31.
        return (int) (px / metrics(context).density + 0.5f);
    }

    /**
     * sp 转 px, 四舍五入
     */
    public static int spToPx(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static float sp2px(Context context, float sp) {
        // Unlike spToPx, this keeps the fraction and does no rounding.
        return sp * metrics(context).scaledDensity;
    }

    /**
     * 宽 width、高 height 的图按屏幕宽度铺满时的高度
     */
    public static int getHeightByScreenWidth(Context context, int width, int height) {
        // A zero or negative width would divide by zero or make no sense, so it gives 0.
        if (width <= 0) {
            return 0;
        }
        // A 750x300 image on a screen 1080 pixels wide gives 1080*300/750 = 432.
        return Math.round(metrics(context).widthPixels * (float) height / width);
    }

    public static int getRatioHeight(Context context, int width, int height) {
        return getHeightByScreenWidth(context, width, height);
    }

    public static float getScaledHeight(Context context, int width, int height) {
        return getScaledHeight(width, height, metrics(context).widthPixels);
    }

    /**
     * 宽 width、高 height 的图缩放到宽 newWidth 时的高度
     */
    public static float getScaledHeight(int width, int height, int newWidth) {
        if (width <= 0) {
            return 0;
        }
        // A 750x300 image scaled to width 375 gives 150.
        return newWidth * (float) height / width;
    }

    public static float scaleHeight(int width, int height, int newWidth) {
        return getScaledHeight(width, height, newWidth);
    }

    /** 缩放到 newWidth 时的高度, 四舍五入 */
    public static int getRoundedScaledHeight(int width, int height, int newWidth) {
        return Math.round(getScaledHeight(width, height, newWidth));
    }
}
