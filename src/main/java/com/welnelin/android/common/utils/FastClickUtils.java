/*
 * Debounces clicks with one process-wide timestamp that every caller shares.
 */
package com.welnelin.android.common.utils;

public class FastClickUtils {

    private static final int DEFAULT_INTERVAL = 500;
    public static long lastClickTime;

    /**
     * 快速双击
     */
    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    /**
     * 快速点击
     *
     * @param durationMills 自定义快速点击时间范围
     */
    public static boolean isFastClick(int durationMills) {
        long currentClickTime = System.currentTimeMillis();
        long duration = currentClickTime - lastClickTime;
        // interval
        boolean result = duration < durationMills;
        if (!result) {
            lastClickTime = currentClickTime;
        }
        return result;
    }
}
