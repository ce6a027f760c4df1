/*
 * Fans each WebChromeClient callback out to a primary client, set with setClient, followed by
 * extra clients added with addClient. Void callbacks reach every client. Boolean ones stop at the
 * first true, except onConsoleMessage, which lets every client see the message and ORs their
 * answers. Each dispatch walks a fresh list from all(), and with no clients the permission prompts
 * fall back to the base class.
 */
package com.welnelin.android.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The one WebChromeClient of a HybridWebView: passes each event on to the client set with setClient
 * and to those added with addClient, in that order. For calls that answer, the first client that
 * takes the call (returns true) decides.
 */
public class HybridWebChromeClient extends WebChromeClient {
    private WebChromeClient client;
    /**
     * Null is refused here, and so is an entry equal to one already present, so this list holds no
     * duplicates.
     */
    private final List<WebChromeClient> clients = new ArrayList<>();

    public void setClient(WebChromeClient client) {
        this.client = client;
    }

    public void addClient(WebChromeClient client) {
        if (client != null && !clients.contains(client)) {
            clients.add(client);
        }
    }

    /**
     * Only touches the added list; the client from setClient stays until setClient replaces it,
     * e.g. with null.
     */
    public void removeClient(WebChromeClient client) {
        clients.remove(client);
    }

    /**
     * A new list each time, so a client that adds or removes clients inside a callback does not
     * disturb the loop running over it.
     */
    private List<WebChromeClient> all() {
        List<WebChromeClient> list = new ArrayList<>();
        if (client != null) {
            list.add(client);
        }
        list.addAll(clients);
        return list;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        for (WebChromeClient c : all()) {
            c.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        for (WebChromeClient c : all()) {
            c.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        for (WebChromeClient c : all()) {
            c.onReceivedIcon(view, icon);
        }
    }

    /**
     * A client that returns true owns the dialog and must confirm or cancel result; later clients
     * are not called, and false from all lets WebView show its own.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        for (WebChromeClient c : all()) {
            if (c.onJsAlert(view, url, message, result)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        for (WebChromeClient c : all()) {
            if (c.onJsConfirm(view, url, message, result)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        for (WebChromeClient c : all()) {
            if (c.onJsPrompt(view, url, message, defaultValue, result)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // No short-circuit here: every client gets the message, and the result is true if any of
        // them returned true.
        boolean handled = false;
        for (WebChromeClient c : all()) {
            handled |= c.onConsoleMessage(consoleMessage);
        }
        return handled;
    }

    /**
     * The taking client must later pass a result to filePathCallback; false means no client took
     * the chooser.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        for (WebChromeClient c : all()) {
            if (c.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        List<WebChromeClient> list = all();
        // The base class's default applies only when no client exists; otherwise every client
        // receives the same callback.
        if (list.isEmpty()) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
        for (WebChromeClient c : list) {
            c.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        List<WebChromeClient> list = all();
        // Same pattern as the geolocation prompt: the default runs only with no clients, and
        // otherwise each client gets the same request.
        if (list.isEmpty()) {
            super.onPermissionRequest(request);
        }
        for (WebChromeClient c : list) {
            c.onPermissionRequest(request);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        for (WebChromeClient c : all()) {
            c.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        for (WebChromeClient c : all()) {
            c.onHideCustomView();
        }
    }

    /**
     * The first client returning true is the one that must deliver resultMsg with the new window's
     * WebView.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        for (WebChromeClient c : all()) {
            if (c.onCreateWindow(view, isDialog, isUserGesture, resultMsg)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCloseWindow(WebView window) {
        for (WebChromeClient c : all()) {
            c.onCloseWindow(window);
        }
    }
}
