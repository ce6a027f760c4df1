/*
 * Configures a WebView once in every constructor: JavaScript and DOM storage on, page scaled to
 * the view's width, no zoom and no scroll bars. It then measures itself with an unbounded height,
 * so the view grows to its full content height.
 */
package com.welnelin.android.haoshiqi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for a product's picture-and-text detail, placed inside scrolling pages: it grows to the
 * height of its content (the page around it scrolls, not the web view), and its pages are laid out
 * to the view's width.
 */
public class DWebView extends WebView {

    /**
     * All three constructors call init, so views inflated from XML and views created in code get
     * identical settings.
     */
    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode make the page start zoomed out to fit the view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // Scroll bars would never be useful, because onMeasure already makes the view as tall as
        // its content.
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Links in the detail stay in this view instead of opening a browser.
        setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As tall as the content, so a scrolling parent shows the whole detail.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, because the top two
        // bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
