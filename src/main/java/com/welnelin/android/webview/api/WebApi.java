/*
 * One named set of calls offered to pages; WebApiManager finds an api by exact name and passes it
 * the method name and string arguments.
 */
package com.welnelin.android.webview.api;

import android.webkit.WebView;

/**
 * A group of calls pages can make (through WebApiManager), under one name.
 */
public interface WebApi {
    String name();

    /**
     * @param name the call's name
     * @param args its arguments
     * @return what goes back to the page (may be null)
     */
    String invoke(WebView view, String name, String... args);
}
