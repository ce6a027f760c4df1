/*
 * Static facade that forwards URL parsing, WebView cache mode, the console flag, resource id
 * lookup and cookie sync to the one BrowserProvider set through setProvider. Until a provider is
 * set, parse returns the URL unchanged, the numeric results are 0, the console flag is false and
 * syncCookie does nothing.
 */
package com.welnelin.android.browser;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

public class Browser {
    public static BrowserProvider provider;

    public static void setProvider(BrowserProvider provider) {
        Browser.provider = provider;
    }

    public static String parse(String url) {
        if (provider != null) {
            return provider.parse(url);
        }
        return url;
    }

    public static int getCacheMode() {
        if (provider != null) {
            return provider.getCacheMode();
        }
        return 0;
    }

    public static boolean isConsoleEnable() {
        return provider != null && provider.isConsoleEnable();
    }

    @ColorRes
    @DrawableRes
    public static int getResId(String name) {
        if (provider != null) {
            return provider.getResId(name);
        }
        return 0;
    }

    public static void syncCookie(Context context, String url) {
        if (provider != null) {
            provider.syncCookie(context, url);
        }
    }

}
