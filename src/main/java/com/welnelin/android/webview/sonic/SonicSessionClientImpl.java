/*
 * Connects a Sonic session to whichever WebView was last handed to setWebView, so every load
 * request from the session lands in that view. Until a view is set, or after it is set to null,
 * every load request is silently ignored.
 */
package com.welnelin.android.webview.sonic;

import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;
import com.welnelin.android.webview.HybridWebView;

import java.util.HashMap;

/**
 * Lets a Sonic session load its page into the web view.
 */
public class SonicSessionClientImpl extends SonicSessionClient {
    /**
     * Plain field with no synchronization; the last view passed to setWebView wins.
     */
    private WebView webView;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    private void load(String url) {
        // A HybridWebView is loaded through its own superLoadUrl; any other WebView goes through
        // the standard loadUrl.
        if (webView instanceof HybridWebView) {
            ((HybridWebView) webView).superLoadUrl(url);
        } else if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void loadUrl(String url, Bundle extraData) {
        // extraData is not used.
        load(url);
    }

    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (webView != null) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding,
                                             String historyUrl, HashMap<String, String> headers) {
        // The headers map is dropped, so this behaves exactly like loadDataWithBaseUrl.
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
