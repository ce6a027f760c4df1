/*
 * Adds no behaviour of its own: each constructor passes its arguments straight to the matching
 * HybridWebView constructor, so mode and url handling happen there.
 */
package com.welnelin.android.browser.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.welnelin.android.webview.HybridWebView;

/**
 * The browser's web view: a HybridWebView in the given mode (HybridWebView.MODE_*) for url.
 */
public class BeeWebView extends HybridWebView {

    public BeeWebView(Context context) {
        super(context);
    }

    public BeeWebView(Context context, int mode, String url) {
        super(context, mode, url);
    }

    public BeeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
