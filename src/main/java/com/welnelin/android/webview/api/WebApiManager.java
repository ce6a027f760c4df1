/*
 * Lets pages call native code. Each WebView maps to its registered WebApis, and call finds the
 * first api whose name matches and invokes it. JsInterface, made by create, is the page-facing
 * object; it turns a JSON array string into arguments before calling.
 */
package com.welnelin.android.webview.api;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welnelin.android.webview.log.Log;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The WebApis each web view offers its pages. A page calls
 * NativeBridge.invoke(apiName, method, argsJsonArray); native code calls call(view, apiName, method, args).
 */
public class WebApiManager {
    private static final String TAG = "WebApiManager";
    /**
     * Weak keys drop a web view's entry once the view is no longer referenced elsewhere; every
     * access locks on this map.
     */
    private static final Map<WebView, List<WebApi>> sApis = new WeakHashMap<>();

    /** The object to add to the web view as its JavaScript interface. */
    public static Object create(WebView view) {
        // Returns a new object on each call, which is not registered anywhere here; the caller
        // adds it to the web view.
        return new JsInterface(view);
    }

    /** Offers api to the pages of view. */
    public static void add(WebView view, WebApi api) {
        if (view == null || api == null) {
            return;
        }
        synchronized (sApis) {
            List<WebApi> list = sApis.get(view);
            if (list == null) {
                list = new ArrayList<>();
                sApis.put(view, list);
            }
            if (!list.contains(api)) {
                list.add(api);
            }
        }
    }

    /** Withdraws api from view. */
    public static void remove(WebView view, WebApi api) {
        synchronized (sApis) {
            List<WebApi> list = sApis.get(view);
            if (list != null) {
                list.remove(api);
                if (list.isEmpty()) {
                    sApis.remove(view);
                }
            }
        }
    }

    /**
     * Calls method of the api named apiName on view; null when view offers no such api.
     */
    public static String call(WebView view, String apiName, String method, String... args) {
        WebApi target = null;
        synchronized (sApis) {
            List<WebApi> list = sApis.get(view);
            if (list != null) {
                for (WebApi api : list) {
                    // The first registered api with this name wins; a null apiName matches none.
                    if (apiName != null && apiName.equals(api.name())) {
                        target = api;
                        break;
                    }
                }
            }
        }
        if (target == null) {
            Log.d(TAG, "no web api '" + apiName + "' for " + method);
            return null;
        }
        // Invoked outside the lock, so a slow api does not hold up add, remove or call on other
        // threads.
        return target.invoke(view, method, args);
    }

    public static class JsInterface {
        private final WebView view;

        JsInterface(WebView view) {
            this.view = view;
        }

        /**
         * WebView calls JavascriptInterface methods on a background thread of its own, so apis
         * reached this way run off the main thread.
         */
        @JavascriptInterface
        public String invoke(String apiName, String method, String args) {
            String[] values = new String[0];
            try {
                if (args != null && args.length() > 0) {
                    JSONArray array = new JSONArray(args);
                    values = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        // E.g. '["a",null,3]' becomes {"a", null, "3"}: a JSON null stays null,
                        // and numbers become their text.
                        values[i] = array.isNull(i) ? null : array.optString(i);
                    }
                }
            } catch (Exception e) {
                // Text that is not a JSON array is passed as one argument, e.g. "hello" becomes
                // {"hello"}; null or "" args give no arguments.
                values = new String[]{args};
            }
            return call(view, apiName, method, values);
        }
    }
}
