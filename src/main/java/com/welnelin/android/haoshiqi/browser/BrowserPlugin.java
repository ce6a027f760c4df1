/*
 * Performs one-time setup of the shared browser layer. It opens a private preferences store, sets
 * the WebView debug flag and a user-agent suffix, and registers five native bridge handlers. It
 * also installs a BrowserProvider that supplies icon resource ids, the console flag, cache mode,
 * URL parsing and cookie sync. The volatile initial flag makes later calls to init return at once,
 * so callers such as OutsideWebBrowserActivity can call it on every onCreate.
 */
package com.welnelin.android.haoshiqi.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.welnelin.android.browser.Browser;
import com.welnelin.android.browser.BrowserProvider;
import com.welnelin.android.browser.bridge.NativeBridge;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.browser.handler.AccountHandler;
import com.welnelin.android.haoshiqi.browser.handler.CacheHandler;
import com.welnelin.android.haoshiqi.browser.handler.DeviceHandler;
import com.welnelin.android.haoshiqi.browser.handler.FeedBackHandler;
import com.welnelin.android.haoshiqi.browser.handler.HardwareHandler;
import com.welnelin.android.haoshiqi.common.UrlProvider;
import com.welnelin.android.haoshiqi.laboratory.Laboratory;
import com.welnelin.android.haoshiqi.newversion.manager.OkCookieManager;
import com.welnelin.android.webview.WebViewConst;

public class BrowserPlugin {
    public final static String MODE_USER = "user.%s";
    public final static String MODE_TRADE = "trade.%s";
    public static final String KEY_CAN_SHOW_SHARE_ICON = "showShare";
    public static SharedPreferences mBrowserStorage;
    public static volatile boolean initial = true;

    public static void init() {
        // The flag is cleared before any setup step, so a repeat call skips re-registering
        // handlers and replacing the provider.
        if (!initial) return;
        initial = false;
        mBrowserStorage = DWDApplication.getInstance().getSharedPreferences("browser_storage_cache", Context.MODE_PRIVATE);
        WebViewConst.debugMode = Laboratory.isWebViewDebugEnable();
        // For a model "M" on release 13 the suffix is " DWD_HSQ/5.1.27 (M;Android 13;)"; the
        // leading space separates it from the default agent string.
        WebViewConst.userAgentSuffix = " DWD_HSQ/5.1.27 (" + Build.MODEL
                + ";Android " + Build.VERSION.RELEASE + ";)";
        NativeBridge.registerHandler(new AccountHandler());
        NativeBridge.registerHandler(new DeviceHandler());
        NativeBridge.registerHandler(new HardwareHandler());
        NativeBridge.registerHandler(new FeedBackHandler());
        NativeBridge.registerHandler(new CacheHandler());
        Browser.setProvider(new BrowserProvider() {
            @Override
            public int getResId(String resName) {
                // A switch on a null String throws NullPointerException, so null and empty names
                // are turned into "", which then falls through to 0.
                if (TextUtils.isEmpty(resName)) {
                    resName = "";
                }
                // 0 is returned for any name other than "back" and "back_white", meaning no
                // drawable is supplied.
                int mResId = 0;
                switch (resName) {
                    case "back":
                        mResId = R.drawable.ic_browser_btn_back;
                        break;
                    case "back_white":
                        mResId = R.drawable.ic_browser_btn_back_white;
                        break;
                }
                return mResId;
            }

            @Override
            public boolean isConsoleEnable() {
                return Laboratory.isWebViewConsoleEnable();
            }

            @Override
            public int getCacheMode() {
                return 0;
            }

            @Override
            public String parse(String url) {
                return UrlProvider.parse(url);
            }

            @Override
            public void syncCookie(Context ctx, String url) {
                // Only the URL is passed on; the Context argument is not needed by
                // OkCookieManager.syncCookie.
                OkCookieManager.syncCookie(url);
            }
        });
    }
}
