/*
 * Delivers a response to the page's WebViewJavascriptBridge object by running JavaScript in a
 * WebView. sendResponse builds a JSON message with responseId, status and data, escapes it as a
 * quoted script string, logs it and passes it to executeJavascript. That method uses
 * evaluateJavascript on API 19 and later, and a javascript: URL otherwise.
 */
package com.welnelin.android.browser.helper;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

import timber.log.Timber;

public class MessageHelper {
    public static final String TAG = MessageHelper.class.getSimpleName();

    /**
     * A null WebView makes this a no-op; the callback only fires on the evaluateJavascript path.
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
            // If evaluateJavascript throws, the script is retried as a javascript: URL.
            webView.loadUrl("javascript:" + javascript);
        }
    }

    public static void sendResponse(final WebView webView, final String responseId, final String status, final String data) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("WebViewJavascriptBridge._handleMessageFromNative");
        stringBuilder.append("('");
        // Marks where the message starts, so the later escaping skips the call prefix.
        int start = stringBuilder.length();
        stringBuilder.append("{\"responseId\":");
        stringBuilder.append(JSONObject.quote(responseId));
        stringBuilder.append(",");
        stringBuilder.append("\"responseData\":{");
        stringBuilder.append("\"status\":");
        stringBuilder.append(JSONObject.quote(status));
        stringBuilder.append(",");
        stringBuilder.append("\"data\":");
        if (data != null && !data.isEmpty()) {
            String trimmed = data.trim();
            // Data framed as an object or array is inserted raw, so "[1,2]" stays an array while
            // ok becomes "ok".
            if ((trimmed.startsWith("{") && trimmed.endsWith("}")) || (trimmed.startsWith("[") && trimmed.endsWith("]"))) {
                stringBuilder.append(data);
            } else {
                stringBuilder.append(JSONObject.quote(data));
            }
        } else {
            // Null or empty data becomes an empty object.
            stringBuilder.append("{}");
        }
        stringBuilder.append("}}");
        // the message is a '...' string of the script: its backslashes, apostrophes and line breaks are escaped there
        stringBuilder.replace(start, stringBuilder.length(), stringBuilder.substring(start)
                .replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r"));
        stringBuilder.append("');");


        Timber.tag(TAG).d("response: %s", stringBuilder.toString());

        executeJavascript(webView, stringBuilder.toString(), null);
    }
}
