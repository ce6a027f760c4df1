/*
 * Runs JavaScript in a WebView and builds the call that hands a native result back to the page's
 * WebViewJavascriptBridge._handleMessageFromNative function. sendResponse assembles a JSON-like
 * object holding responseId, status and data. It wraps that object in a single-quoted string
 * argument and passes it to executeJavascript, which picks the evaluation method by API level.
 */
package com.welnelin.android.browser.helper;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import timber.log.Timber;

public class MessageHelper {
    public static final String TAG = MessageHelper.class.getSimpleName();

    /**
     * Does nothing for a null WebView. On API 19 and above, evaluateJavascript runs the script and
     * may pass its result to the callback. Below 19, or if evaluateJavascript throws, the script
     * runs as a javascript: URL and the callback is never called.
     */
    public static void executeJavascript(final WebView webView, final String javascript, final ValueCallback<String> callback) {
        if (webView == null) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(javascript, callback);
            } else {
                webView.loadUrl("javascript:" + javascript);
            }
        } catch (Throwable e) {
            webView.loadUrl("javascript:" + javascript);
        }
    }

    public static void sendResponse(final WebView webView, final String responseId, final String status, final String data) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("WebViewJavascriptBridge._handleMessageFromNative");
        stringBuilder.append("('");
        stringBuilder.append("{\"responseId\":\"");
        stringBuilder.append(responseId);
        stringBuilder.append("\",");
        stringBuilder.append("\"responseData\":{");
        stringBuilder.append("\"status\":\"");
        stringBuilder.append(status);
        stringBuilder.append("\",");
        stringBuilder.append("\"data\":");
        // Data that looks like a JSON object or array after trimming is inserted raw, any other
        // text is quoted as a string, and null or empty data becomes {}. For example, status "ok"
        // with data "done" gives "responseData":{"status":"ok","data":"done"}.
        if (data != null && !data.isEmpty()) {
            String trimmed = data.trim();
            if ((trimmed.startsWith("{") && trimmed.endsWith("}")) || (trimmed.startsWith("[") && trimmed.endsWith("]"))) {
                stringBuilder.append(data);
            } else {
                stringBuilder.append("\"");
                stringBuilder.append(data);
                stringBuilder.append("\"");
            }
        } else {
            stringBuilder.append("{}");
        }
        // Closes responseData and the outer object, then the quoted argument and the call.
        stringBuilder.append("}}");
        stringBuilder.append("');");


        Timber.tag(TAG).d("response: %s", stringBuilder.toString());

        executeJavascript(webView, stringBuilder.toString(), null);
    }
}
