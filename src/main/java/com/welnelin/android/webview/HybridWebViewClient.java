/*
 * Fans each WebViewClient callback out to a primary client from setClient, then to extra clients
 * from addClient, in that order, over a fresh list from all(). Void callbacks reach every client.
 * shouldOverrideUrlLoading stops at the first true, and shouldInterceptRequest stops at the first
 * non-null response. SSL errors fall back to the base class only when no client exists.
 */
package com.welnelin.android.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The one WebViewClient of a HybridWebView: passes each event on to the client set with setClient and
 * to those added with addClient, in that order. For calls that answer, the first client that takes
 * the call (true, or a response) decides.
 */
public class HybridWebViewClient extends WebViewClient {
    private WebViewClient client;
    /**
     * Null, and any entry equal to one already present, are refused.
     */
    private final List<WebViewClient> clients = new ArrayList<>();

    public void setClient(WebViewClient client) {
        this.client = client;
    }

    public void addClient(WebViewClient client) {
        if (client != null && !clients.contains(client)) {
            clients.add(client);
        }
    }

    /**
     * Leaves the primary client alone; only setClient replaces it.
     */
    public void removeClient(WebViewClient client) {
        clients.remove(client);
    }

    /**
     * Copies into a new list for each event, so clients may add or remove clients inside a
     * callback without upsetting the loop.
     */
    private List<WebViewClient> all() {
        List<WebViewClient> list = new ArrayList<>();
        if (client != null) {
            list.add(client);
        }
        list.addAll(clients);
        return list;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        for (WebViewClient c : all()) {
            c.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        for (WebViewClient c : all()) {
            c.onPageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        for (WebViewClient c : all()) {
            c.onLoadResource(view, url);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True from any client cancels the load in the WebView and skips the clients after it;
        // false from all lets the WebView load the url.
        for (WebViewClient c : all()) {
            if (c.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used from Android 7, with the same first-true rule as the url overload.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        for (WebViewClient c : all()) {
            if (c.shouldOverrideUrlLoading(view, request)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        for (WebViewClient c : all()) {
            c.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        for (WebViewClient c : all()) {
            c.onReceivedError(view, request, error);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        for (WebViewClient c : all()) {
            c.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * With no client, the base class handles the error and the load is cancelled; otherwise every
     * client gets the same handler.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        List<WebViewClient> list = all();
        if (list.isEmpty()) {
            super.onReceivedSslError(view, handler, error);
            return;
        }
        for (WebViewClient c : list) {
            c.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * The first non-null response is served to the page and later clients are skipped; null from
     * all lets the WebView fetch the url itself.
     */
    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        for (WebViewClient c : all()) {
            WebResourceResponse response = c.shouldInterceptRequest(view, url);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    /**
     * Used from Android 5, with the same first-non-null rule as the url overload.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        for (WebViewClient c : all()) {
            WebResourceResponse response = c.shouldInterceptRequest(view, request);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        for (WebViewClient c : all()) {
            c.doUpdateVisitedHistory(view, url, isReload);
        }
    }
}
