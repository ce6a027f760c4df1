/*
 * Generic findViewById wrappers whose unchecked cast spares callers an explicit cast; a wrong type
 * fails where the result is used.
 */
package com.welnelin.android.haoshiqi.base;

import android.app.Activity;
import android.view.View;

/**
 * View工具类
 */
public class ViewHelper {
    public static <T> T getView(Activity t, int resId) {
        return (T) t.findViewById(resId);
    }

    public static <T> T getView(View view, int resId) {
        return (T) view.findViewById(resId);
    }
}
