package com.welnelin.android.webview;

/**
 * Settings of every HybridWebView, set by the app before web views are made.
 */
public class WebViewConst {
    /** Web views made with only a url use the Sonic mode. */
    public static boolean sonicEnabled = false;
    /** Lets desktop tools debug the pages. */
    public static boolean debugMode = false;
    /** Appended to the system user agent. */
    public static String userAgentSuffix;
}
