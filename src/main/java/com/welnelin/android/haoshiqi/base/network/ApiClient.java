package com.welnelin.android.haoshiqi.base.network;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.common.ApiHeaderManager;

import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * The app's http client for {@link BaseRequest}s: one shared loopj client, requests sent to
 * {@link ApiConfig#getApiRoot()} with the common headers of {@link ApiHeaderManager} and the
 * app's persistent cookies.
 */
public class ApiClient {

    public enum Method {GET, POST}

    private static final int TIMEOUT = 15 * 1000;

    private static AsyncHttpClient client;
    private static final ApiHeaderManager headerManager = new ApiHeaderManager();

    public static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(TIMEOUT);
            client.setUserAgent(ApiConfig.getUserAgent());
            client.setCookieStore(new PersistentCookieStore(DWDApplication.getInstance()));
        }
        return client;
    }

    /**
     * Joins the api root and a path that starts with '/', without doubling the slash. Absolute
     * urls are kept as they are.
     */
    public static String getAbsoluteUrl(String path) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String root = ApiConfig.getApiRoot();
        if (root.endsWith("/") && path.startsWith("/")) {
            return root + path.substring(1);
        }
        if (!root.endsWith("/") && !path.startsWith("/")) {
            return root + "/" + path;
        }
        return root + path;
    }

    private static Header[] buildHeaders(String path) {
        HashMap<String, String> headers = null;
        try {
            headers = headerManager.getHeaders(path);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (headers == null) {
            return new Header[0];
        }
        Map<String, String> valid = new HashMap<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                valid.put(entry.getKey(), entry.getValue());
            }
        }
        Header[] result = new Header[valid.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : valid.entrySet()) {
            result[i++] = new BasicHeader(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Sends one request; the handler gets the reply on the calling thread's looper. tag (may be
     * null) lets {@link #cancel(Object)} drop every request sent for it.
     */
    public static RequestHandle send(Context context, Method method, String path, RequestParams params,
                                     ResponseHandlerInterface handler, Object tag) {
        AsyncHttpClient httpClient = getClient();
        String url = getAbsoluteUrl(path);
        Header[] headers = buildHeaders(path);
        RequestHandle handle;
        if (method == Method.POST) {
            handle = httpClient.post(context, url, headers, params, null, handler);
        } else {
            handle = httpClient.get(context, url, headers, params, handler);
        }
        if (tag != null && handle != null) {
            handle.setTag(tag);
        }
        return handle;
    }

    public static void cancel(Object tag) {
        if (tag != null && client != null) {
            client.cancelRequestsByTAG(tag, true);
        }
    }
}
