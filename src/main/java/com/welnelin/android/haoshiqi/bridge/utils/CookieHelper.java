/*
 * Reads cookies persisted by the async HTTP client's PersistentCookieStore and copies the session
 * cookie into the WebView CookieManager. getCookie builds a Set-Cookie style string for the
 * session id, and synCookies installs that string for a URL and flushes it. clearTmsIDCookie
 * removes a named cookie from the persistent store. Each method opens a new store from the given
 * context or the application context instead of keeping one.
 */
package com.welnelin.android.haoshiqi.bridge.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.welnelin.android.haoshiqi.DWDApplication;
import com.loopj.android.http.PersistentCookieStore;

import java.util.List;

import cz.msebera.android.httpclient.cookie.Cookie;

public class CookieHelper {
    public static String getCookie(Context context) {
        String cookies = "";
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        List<Cookie> cookieList = cookieStore.getCookies();
        // The loop does not stop at a match, so if the name appears more than once the last cookie
        // wins, and if there is no match the empty string is returned.
        for (Cookie cookie : cookieList) {
            if ("dwdus_sid".equals(cookie.getName())) {
                cookies = "dwdus_sid=" + cookie.getValue() + "; expires=" + cookie.getExpiryDate() + "; Max-Age=2678400; path=" + cookie.getPath();
            }
        }
        return cookies;
    }

    public static void getCookieValue(Context context) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        cookieStore.getCookies();
    }

    public static void synCookies(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        String cookiekValue = CookieHelper.getCookie(DWDApplication.getInstance());
        //添加cookie操作
        CookieSyncManager.createInstance(DWDApplication.getInstance());
        CookieManager.allowFileSchemeCookies();
        CookieManager.setAcceptFileSchemeCookies(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookiekValue);
        CookieSyncManager.getInstance().sync();
    }

    public static void clearTmsIDCookie(Context context){
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        List<Cookie> cookieList = cookieStore.getCookies();
        for (Cookie cookie : cookieList) {
            // Only the first cookie with this name is deleted, because the method returns right
            // after the delete.
            if(cookie.getName().equals("dwd_hsq_tmsid")){
                cookieStore.deleteCookie(cookie);
                return;
            }
        }
    }
}
