/*
 * Sets the status bar color and icon style of an activity window through window flags and system
 * UI flags. Changes are made only on API 23 and above, where the light-status-bar flag exists. The
 * two custom methods return false when nothing changed. customMainStatusBar does not request a
 * full-screen layout. customStatusBar and fullScreen let content extend under the bar.
 */
package com.welnelin.android.haoshiqi.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具类
 * Description: StatusBarUtils
 */
public class StatusBarUtils {

    /**
     * 自定义主页面状态栏颜色与图标样式
     */
    public static boolean customMainStatusBar(Activity activity, int statusBarColor, boolean isIconLight) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which makes the system draw dark icons suited
        // to a light bar.
        int systemUiVisibility = isIconLight ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
        systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(systemUiVisibility);
        // Translucent status must be cleared and bar background drawing enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 0 means no color was given, and the bar becomes white when isIconLight is true and black
        // otherwise. A fully transparent black argument is also 0 and is replaced the same way.
        if (statusBarColor != 0) {
            window.setStatusBarColor(statusBarColor);
        } else {
            window.setStatusBarColor(isIconLight ? Color.argb(255, 255, 255, 255) : Color.argb(255, 0, 0, 0));
        }
        return true;
    }

    /**
     * 状态栏沉浸
     *
     * @param activity        需要设置的activity
     */
    public static boolean customStatusBar(Activity activity, int statusBarColor, boolean isIconLight) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Here LAYOUT_STABLE is set only when isIconLight is false. LAYOUT_FULLSCREEN is always
        // added, so content is laid out under the status bar.
        int systemUiVisibility = isIconLight ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decor.setSystemUiVisibility(systemUiVisibility);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


        if (statusBarColor != 0) {
            window.setStatusBarColor(statusBarColor);
        } else {
            window.setStatusBarColor(isIconLight ? Color.argb(255, 255, 255, 255) : Color.argb(255, 0, 0, 0));
        }
        return true;
    }


    /***
     * 全屏显示
     * @param activity
     */
    public static void fullScreen(Activity activity,int statusBarColor) {
        // 6.0 以上设置状态栏颜色并全屏布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
            // Icons are always dark and content extends under the bar. The earlier system UI flags
            // on the decor view are replaced, not combined.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /***
     * 全屏显示
     * @param activity
     */
    public static void fullScreen(Activity activity) {
        // 0x0000 is a fully transparent color, so whatever is behind the bar shows through.
        fullScreen(activity,0x0000);
    }



}
