/*
 * Hooks that Browser delegates to for URL rewriting, cache mode, the console flag, resource ids
 * and cookies.
 */
package com.welnelin.android.browser;

import android.content.Context;

public interface BrowserProvider {
    String parse(String url);

    int getCacheMode();

    boolean isConsoleEnable();

    int getResId(String name);

    void syncCookie(Context context, String url);
}
