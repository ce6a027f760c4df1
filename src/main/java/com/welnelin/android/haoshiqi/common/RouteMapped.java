/*
 * Builds the app's own links from a scheme-and-host prefix and a path, and holds the route
 * mappings from the server. OutsideScheme keeps, in static state, the schemes of other apps that a
 * link may open. It also keeps the prompt shown before leaving the app. Whoever loads the server
 * configuration fills both maps; the lookups here only read them.
 */
package com.welnelin.android.haoshiqi.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own links ("haoshiqi://com.welnelin/login") and the server-given route mappings.
 */
public class RouteMapped {

    /**
     * Links to the app's screens start with this; JumpService routes them by path.
     */
    public static final String ROUTE_PATH = "haoshiqi://com.welnelin";

    /**
     * Path replacements from the server's canary config: a path that is a key opens its value
     * instead (an empty value disables the path).
     */
    public static final Map<String, String> RouteMapping = new HashMap<>();

    /**
     * A link to one of the app's screens: path (starting with '/'), with %s filled from args.
     * format("/detail?id=%s", 12) gives "haoshiqi://com.welnelin/detail?id=12".
     */
    public static String format(String path, Object... args) {
        // With no args the path is not passed to String.format, so a literal '%' in it stays as it
        // is.
        String formatted = (args == null || args.length == 0) ? path : String.format(path, args);
        if (formatted == null) {
            formatted = "";
        }
        // Adding the slash makes format("login") give the same link as format("/login").
        if (!formatted.startsWith("/")) {
            formatted = "/" + formatted;
        }
        return ROUTE_PATH + formatted;
    }

    /**
     * The prefix of the app's links, for web pages that build them.
     */
    public static String getRoutePath() {
        return ROUTE_PATH;
    }

    /**
     * Schemes of other apps that may be opened from a link, after the user confirms the message.
     */
    public static class OutsideScheme {
        private static final Map<String, String> schemes = new HashMap<>();
        private static String message;

        public static void setMessage(String msg) {
            message = msg;
        }

        /**
         * Allows scheme (or every scheme starting with it); value is the scheme's own prompt.
         */
        public static void put(String scheme, String value) {
            // Empty schemes are dropped, because an empty key would prefix-match every scheme.
            if (!TextUtils.isEmpty(scheme)) {
                schemes.put(scheme, value);
            }
        }

        /**
         * The prompt to show before opening a link of this scheme, or null when such links may
         * not be opened.
         */
        public static String hasSchemeAndGetMessage(String scheme) {
            if (TextUtils.isEmpty(scheme)) {
                return null;
            }
            for (Map.Entry<String, String> entry : schemes.entrySet()) {
                // A key matches itself and any longer scheme it starts. When several keys match,
                // HashMap iteration order decides which one wins.
                if (scheme.equals(entry.getKey()) || scheme.startsWith(entry.getKey())) {
                    // Without a global message, the scheme's own value is the prompt.
                    if (TextUtils.isEmpty(message)) {
                        return entry.getValue();
                    }
                    // the message may name the app: "即将离开本应用，打开%s"
                    return message.contains("%s") ? String.format(message, entry.getValue()) : message;
                }
            }
            return null;
        }
    }
}
