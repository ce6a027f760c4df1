/*
 * Static helpers that read device and app facts from Build, PackageManager, TelephonyManager and
 * the display metrics; the network type comes from NetUtil. Lookups that can fail give "" instead
 * of throwing.
 */
package com.telbero.android.internal.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.welnelin.android.common.utils.NetUtil;

/**
 * Device and app facts that go with each monitoring log.
 */
@SuppressWarnings("deprecation")
public class PhoneUtils {

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing versionName and a failed package lookup both give "".
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The mobile operator's name, "" when unknown. */
    public static String getOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null name both give "".
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** "wifi", "2g", "3g", "4g", "5g", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        return NetUtil.getNetworkType(context);
    }

    /** Seconds since 1970. */
    public static long getTimestamp() {
        // Integer division drops the milliseconds; for example, 12,345 ms gives 12 s.
        return System.currentTimeMillis() / 1000;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        // Read from the current display metrics, so the value follows the current configuration.
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The channel in the manifest meta-data "UMENG_CHANNEL" (or "CHANNEL"), "" when none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // The first key wins when both are present. A non-string value is turned into its
                // string form, so a number 123 gives "123".
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel == null) {
                    channel = info.metaData.get("CHANNEL");
                }
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (Exception ignore) {
        }
        // Reached when there is no meta-data, neither key is set, or the lookup fails.
        return "";
    }

    public static String getOsVersion(Context context) {
        return "Android " + Build.VERSION.RELEASE;
    }
}
