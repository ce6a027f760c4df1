/*
 * Static queries against the package manager and the permission system. They report feature
 * support and whether a permission is granted. The app's version name is read once and then served
 * from a static cache for the life of the process.
 */
package com.welnelin.android.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * description app功能工具类
 */
@SuppressWarnings({"WeakerAccess", "SpellCheckingInspection", "unused"})
public class AppUtil {
    /**
     * 判断设备系统是否有指定功能
     *
     * @param feature 系统功能
     * @return 是否有该系统功能
     */
    public static boolean hasSystemFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    /**
     * 判断是否有指定权限
     *
     * @param permission 权限名称
     * @return 是否有该权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED, including a denied permission, yields false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 缓存的当前app版本名称，打开一次app只需要读取一次即可
     */
    public static String cachedVersionName = "";

    /**
     * 获取当前app版本名称
     *
     * @return versionName
     */
    public static String getVersionName(Context context) {
        try {
            // The cache is refilled whenever it is null or empty, so a package whose versionName
            // is null is queried again on every call, and that call returns null. Any failure
            // returns "" and caches nothing.
            if (cachedVersionName == null || cachedVersionName.isEmpty()) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                cachedVersionName = packageInfo.versionName;
                int vc = packageInfo.versionCode;
            }
            return cachedVersionName;
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return "";
    }

}
