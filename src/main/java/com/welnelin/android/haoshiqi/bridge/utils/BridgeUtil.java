/*
 * Sends data from native code into the page's JavaScript by building a dwd.callJs call and
 * evaluating it through JsBridge, with variants that URL-encode the payload once or twice. A
 * static table maps message ids to a type, read and removed in one step. It also starts the
 * loading UI through a BridgeOperator and handles the back key, either by telling the page or by
 * finishing an Activity.
 */
package com.welnelin.android.haoshiqi.bridge.utils;

import android.webkit.WebView;

import com.welnelin.android.bridge.JsBridge;
import com.welnelin.android.bridge.core.BridgeOperator;
import com.welnelin.android.haoshiqi.bridge.helper.BridgeActivityManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class BridgeUtil {
    /**
     * Both arguments go inside single quotes, so they must pass through escapeJsString first.
     */
    public static final String DWD_CALL_JS = "dwd.callJs('%s', '%s');";
    /** 默认消息类型 */
    public static final int MESSAGE_TYPE_DEFAULT = 0;
    /** 网络请求消息类型 */
    public static final int MESSAGE_TYPE_HTTP = 1;
    /** 消息类型列表 key:消息id, value:消息类型 */
    public static final HashMap<String, Integer> messageType = new HashMap<>();

    /**
     * 获取消息类型, 并移除消息类型
     * @param messageId 消息id
     * @return null or type
     */
    public static Integer getMessageType(String messageId) {
        // Removing on read means each stored type is returned once; a second call, or an unknown
        // id, gives null.
        return messageType.remove(messageId);
    }

    /**
     * 设置消息类型
     * @param messageId 消息id
     * @param type 消息类型
     */
    public static void setMessageType(String messageId, Integer type) {
        messageType.put(messageId, type);
    }

    /**
     * 向前端 js 发送数据
     * @param webView
     * @param data
     * @param messageId
     */
    public static void sendMessage(WebView webView, String data, String messageId) {
        // For data it's and id 7 the script is dwd.callJs('it\'s', '7');.
        JsBridge.getInstance().evaluateScript(webView,
                String.format(BridgeUtil.DWD_CALL_JS, escapeJsString(data), escapeJsString(messageId)));
    }

    /**
     * 转义字符串, 使其可放入 js 单引号字符串中
     * @param value
     * @return
     */
    private static String escapeJsString(String value) {
        // A null value comes back null, which String.format then writes as the text null.
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    public static void sendEmptyMessage(WebView webView, String messageId) {
        sendMessage(webView, "{}", messageId);
    }

    /**
     * 发送经过二次encode后的jsonString给js
     * @param webView
     * @param data
     * @param messageId
     */
    public static void sendEncodedMessage(WebView webView, String data, String messageId) {
        try {
            // Encoded twice: a b becomes a+b, then a%2Bb.
            sendMessage(webView, URLEncoder.encode(URLEncoder.encode(data, "UTF-8")), messageId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void sendHttpResponse(WebView webView, String data, String messageId) {
        try {
            // Spaces are turned into %20 before the second pass, so a b becomes a+b, then a%20b,
            // then a%2520b.
            sendMessage(webView, URLEncoder.encode(URLEncoder.encode(data, "UTF-8").replaceAll("\\+", "%20"), "UTF-8"), messageId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void showLoading(BridgeOperator operator) {
        operator.handle("ui.showLoading", null);
    }

    /**
     * 按返回键返回
     * @param webView
     * @param canGoBack
     */
    public static void backPage(WebView webView, boolean canGoBack, boolean fromH5) {
        // From the page, back is forwarded only when it can go back, as a header.back message;
        // otherwise the native side finishes an Activity through BridgeActivityManager with -1.
        if (fromH5) {
            if (!canGoBack)
                return;
            sendEmptyMessage(webView, "header.back");
        } else {
            BridgeActivityManager.getInstance().finishActivity(-1);
        }
    }
}
