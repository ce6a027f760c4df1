/*
 * Reads screen sizes, status bar height, installed packages, app version, channel and network
 * state, and can open the dialer. Methods without a Context parameter use
 * DWDApplication.getInstance() as their context. Network checks all go through getActiveNetwork,
 * which turns a missing context, a missing service or any exception into null, and callers read
 * null as not connected.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.welnelin.android.common.utils.NetUtil;
import com.welnelin.android.haoshiqi.DWDApplication;

/**
 * Device facts (screen, network, app version, channel) and a few device actions.
 */
public class PhoneUtils {

    public static final String NETWORK_NONE = "none";
    /**
     * These are values getCurrentNetworkType may return; NETWORK_UNKNOWN also replaces a "mobile"
     * result.
     */
    public static final String NETWORK_UNKNOWN = "unknown";
    public static final String NETWORK_WIFI = "wifi";

    /**
     * Returned by getChannelName when the context is null or no channel is found.
     */
    private static final String DEFAULT_CHANNEL = "official";

    public static int getPhoneWidth(Context context) {
        // In pixels, as reported by the resources' display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own dimen by name; if there is no such resource the id is 0 and
        // the height returned is 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Keeps the app's text at its designed size whatever font size the system is set to.
     */
    public static void initFontSize(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Example: a system scale of 1.3 is reset to 1.0 on this context's resources; when the
        // scale is already 1.0 nothing is updated.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            DisplayMetrics metrics = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, metrics);
        }
    }

    /**
     * Opens the dialer with the number filled in; an empty number does nothing.
     */
    public static void makePhoneCall(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only puts the number in the dialer and starts no call by itself; spaces
        // around the number are trimmed first.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as the
            // application, needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.makeToast("无法拨打电话");
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 ask for no extra info; a package the manager doesn't know raises
            // NameNotFoundException, read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when some installed app can handle the intent.
     */
    public static boolean isIntentAvalible(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which is
        // what startActivity resolves for an implicit intent.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The distribution channel, from the manifest meta-data "UMENG_CHANNEL" (or "CHANNEL").
     */
    public static String getChannelName(Context context) {
        // A null context skips the lookup; a null or empty result from it falls back to
        // DEFAULT_CHANNEL.
        String channel = context == null ? "" : com.telbero.android.internal.tools.PhoneUtils.getChannel(context);
        return TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns null for no context, no service or any failure, so callers treat each of these as no
     * network.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetwork(DWDApplication.getInstance());
        // An active network that is present but not yet connected counts as false.
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetwork(DWDApplication.getInstance());
        // True only when the active, connected network is of TYPE_WIFI; mobile data gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "none" (no connection) or "unknown".
     */
    public static String getCurrentNetworkType(Context context) {
        String type = NetUtil.getNetworkType(context);
        // Any value other than "mobile" from NetUtil is passed through unchanged.
        return "mobile".equals(type) ? NETWORK_UNKNOWN : type; // a network other than wifi of no known generation
    }

    public static String getNetworkType() {
        // Same as getCurrentNetworkType, with the application instance as the context.
        return getCurrentNetworkType(DWDApplication.getInstance());
    }
}
