/*
 * Keeps OkHttp cookies in two persistent stores and copies them into the Android WebView cookie
 * jar. OkHttp calls saveFromResponse after each response, which writes every cookie to both the
 * OkHttp-style store and the loopj store. OkHttp then calls loadForRequest, which reads back from
 * the OkHttp-style store only, and loadCookie returns that same store's cookies as a ready header
 * string. The static methods work on the process-wide WebView CookieManager: syncCookie reads
 * persisted cookies and hands Set-Cookie style strings to setCookie, while clearCookie wipes the
 * WebView jar without touching either persistent store.
 */
package com.welnelin.android.haoshiqi.newversion.manager;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.welnelin.android.api.ICookieProvider;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.model.User;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class OkCookieManager implements CookieJar, ICookieProvider {

    /**
     * Source for loadForRequest and loadCookie; clear empties only this store.
     */
    public final PersistentCookieStore cookieStore;
    /**
     * Written by saveFromResponse but never read here.
     */
    public final com.loopj.android.http.PersistentCookieStore loopJCookieStore;

    public OkCookieManager() {
        cookieStore = new PersistentCookieStore(DWDApplication.getInstance());
        loopJCookieStore = new com.loopj.android.http.PersistentCookieStore(DWDApplication.getInstance());
    }

    /**
     * Removes session and persistent cookies from the WebView jar, using the newer calls on
     * Lollipop and later and the older ones before it, then persists the change; the second
     * version check repeats that flush or sync. Any Throwable is swallowed, so the call never
     * fails for its caller.
     */
    public static void clearCookie() {
        try {
            // createInstance must run before CookieSyncManager.getInstance, which the pre-Lollipop
            // branch uses.
            CookieSyncManager.createInstance(DWDApplication.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeSessionCookies(null);
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieManager.getInstance().removeSessionCookie();
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Throwable offline) {
        }
    }

    /**
     * Joins cookies into a Cookie request header value: [a=1, b=2] gives "a=1; b=2", and an empty
     * list gives an empty string. Path, domain and flags are left out.
     */
    private String cookieHeader(List<Cookie> cookies) {
        StringBuilder cookieHeader = new StringBuilder();
        for (int i = 0, size = cookies.size(); i < size; i++) {
            if (i > 0) {
                cookieHeader.append("; ");
            }
            Cookie cookie = cookies.get(i);
            cookieHeader.append(cookie.name()).append('=').append(cookie.value());
        }
        return cookieHeader.toString();
    }

    /**
     * Writes one Set-Cookie style string for the domain and persists it at once. Before Lollipop,
     * CookieSyncManager.createInstance must already have been called, as syncCookie does.
     */
    public static void setCookie(String domain, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 设置Cookie
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setCookie(domain, cookie);
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.setCookie(domain, cookie, null);
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Copies persisted OkHttp cookies into the WebView jar; nothing is copied when the store is
     * empty or no user is logged in. A null or empty url skips the url filter, so every cookie
     * with a domain is copied under that domain.
     */
    public static void syncCookie(String url) {
        CookieSyncManager.createInstance(DWDApplication.getInstance());
        PersistentCookieStore cookieStore = new PersistentCookieStore(DWDApplication.getInstance());
        List<Cookie> cookies = cookieStore.getCookies();
        if (cookies == null || cookies.isEmpty() || User.getLoginUser() == null) {
            return;
        }

        for (Cookie cookie : cookies) {
            if (cookie == null || TextUtils.isEmpty(cookie.domain())) {
                continue;
            }

            // The url does not belong to the cookie's own domain
            if (!TextUtils.isEmpty(url) && !url.contains(cookie.domain())) {

                String[] donames = {"shop-alpha.example", "10.0.6.70:8085"};
                // Copy such cookies onto the fixed domains above when the url targets one of them
                if (cookie.domain().contains("mall-beta.example")) {
                    // Reached only for cookies whose domain does not occur in the url and contains
                    // the fragment checked above. For each fixed entry the url contains, the
                    // cookie is written under its own domain and again under that entry, without
                    // secure or httponly flags.
                    for (String name : donames) {
                        if (url.contains(name)) {
                            String cookieStr = cookie.name() + "=" + cookie.value() + ";";
                            cookieStr = cookieStr + "path=" + cookie.path() + ";";
                            cookieStr = cookieStr + "domain=" + cookie.domain();
                            setCookie(cookie.domain(), cookieStr);

                            cookieStr = cookie.name() + "=" + cookie.value() + ";";
                            cookieStr = cookieStr + "path=" + cookie.path() + ";";
                            setCookie(name, cookieStr + "domain=" + name);
                        }
                    }
                }
                // Keeps mismatched cookies out of the general copy below.
                continue;
            }
            // Example: name "sid", value "x", path "/", domain "a.b" and secure set give
            // "sid=x;path=/;domain=a.b;secure".
            String cookieStr = cookie.name() + "=" + cookie.value() + ";";
            cookieStr = cookieStr + "path=" + cookie.path() + ";";
            cookieStr = cookieStr + "domain=" + cookie.domain();
            if (cookie.secure()) {
                cookieStr = cookieStr + ";secure";
            }
            if (cookie.httpOnly()) {
                cookieStr = cookieStr + ";httponly";
            }
            setCookie(cookie.domain(), cookieStr);
        }
    }

    /**
     * Passing null makes syncCookie copy every stored cookie that has a domain.
     */
    public static void syncHttpCookieToWebView() {
        // 先同步OkHttp的cookie信息再进行设置
        syncCookie(null);
    }

    /**
     * Only the OkHttp-style store is emptied; the loopj store and the WebView jar keep their
     * cookies.
     */
    public void clear() {
        cookieStore.removeAll();
    }

    @Override
    public String loadCookie(String url) {
        try {
            // Only the host of url is used, placed in an https URL with the default path, so the
            // original scheme and path do not affect the lookup. Malformed input is logged and
            // yields null instead of a header.
            URL originUrl = new URL(url);
            HttpUrl httpUrl = new HttpUrl.Builder()
                    .scheme("https")
                    .host(originUrl.getHost())
                    .build();
            List<Cookie> cookies = cookieStore.get(httpUrl);
            return cookieHeader(cookies);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

        // Null or empty lists are ignored. Each cookie is mirrored into the loopj store as a
        // BasicClientCookie2 with name, value, path, domain, expiry and secure flag, then added to
        // the OkHttp-style store with the response url.
        if (cookies != null && cookies.size() > 0) {
            for (Cookie item : cookies) {
                BasicClientCookie basicClientCookie = new BasicClientCookie2(item.name(), item.value());
                basicClientCookie.setPath(item.path());
                basicClientCookie.setDomain(item.domain());
                basicClientCookie.setExpiryDate(new Date(item.expiresAt()));
                basicClientCookie.setSecure(item.secure());
                loopJCookieStore.addCookie(basicClientCookie);

                cookieStore.add(url, item);
            }
        }
    }
}
