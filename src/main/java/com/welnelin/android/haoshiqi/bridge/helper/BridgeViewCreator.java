/*
 * Builds placeholder views for a bridge page state. Each call creates a fresh WebView with
 * JavaScript enabled and password saving off, and removes three built-in script interfaces from
 * it. It then loads a bundled asset page: loadding.html for the loading state or error.html for
 * the error state.
 */
package com.welnelin.android.haoshiqi.bridge.helper;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welnelin.android.haoshiqi.bridge.model.PageState;

/**
 * Description : bridge界面效果创建类
 */
public class BridgeViewCreator {

    /**
     * Only LOADDING and ERROR produce a view; any other PageState returns null, so callers must
     * handle null.
     */
    public static View createView(Context context, PageState pageState, String url) {
        View resultView = null;
        switch (pageState) {
            case LOADDING:
                resultView = createLoaddingView(context);
                break;
            case ERROR:
                resultView = createErrorView(context);
                break;
        }
        return resultView;
    }

    private static View createLoaddingView(Context context) {
        WebView webView = getWebView(context);
        webView.loadUrl("file:///android_asset/loadding.html");
        return webView;
    }

    private static View createErrorView(Context context) {
        WebView webView = getWebView(context);
        webView.loadUrl("file:///android_asset/error.html");
        return webView;
    }

    /**
     * Every call makes a new WebView, so no placeholder view is shared between calls.
     */
    private static WebView getWebView(Context context) {
        WebView webView = new WebView(context);
        // 配置webView
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // 删除系统内置的JavaScript接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        return webView;
    }
}
