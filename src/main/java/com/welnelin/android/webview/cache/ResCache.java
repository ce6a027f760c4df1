/*
 * A single process-wide object that sends WebView resource requests to an ImageCache or an
 * AssetsCache, each using its default directory, and sums or clears both. getInstance builds that
 * object on the first call using the context given then. interceptRequest picks a cache by URL:
 * paths ending in .png, .jpg, .gif or .webp (optionally followed by a query) go to imageCache,
 * other http(s) URLs go to assetsCache, and anything else gives null so the WebView loads it
 * itself.
 */
package com.welnelin.android.webview.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/**
 * 资源缓存管理
 */
public class ResCache {
    public static ResCache instance;
    public static final Object lock = new Object();

    public final ImageCache imageCache;
    public final AssetsCache assetsCache;

    public ResCache(Context ctx) {
        imageCache = new ImageCache(ctx, null);
        assetsCache = new AssetsCache(ctx, null);
    }

    /**
     * The context is used only on the first call. Later calls return the existing instance
     * whatever context they pass.
     */
    public static ResCache getInstance(Context ctx) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ResCache(ctx);
                }
            }
        }
        return instance;
    }

    public long getCacheSize() {
        long cacheSize = 0;
        if (imageCache != null) {
            cacheSize += imageCache.getCacheSize();
        }
        if (assetsCache != null) {
            cacheSize += assetsCache.getCacheSize();
        }
        return cacheSize;
    }

    /**
     * Uses & rather than &&, so both caches are cleared even if the first returns false. The
     * result is true only when both return true.
     */
    public boolean clearCache() {
        boolean result = true;
        if (imageCache != null) {
            result &= imageCache.clearCache();
        }

        if (assetsCache != null) {
            result &= assetsCache.clearCache();
        }
        return result;
    }

    /**
     * The API 21 overload takes the URL and request headers from the WebResourceRequest.
     */
    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Map<String, String> headers = request.getRequestHeaders();
        return interceptRequest(view, url, headers);
    }

    public WebResourceResponse interceptRequest(WebView view, String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.matches("^.*\\.(png|jpg|gif|webp)(\\?.+)*$")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above, the response carries status 200 with reason "ok", and no
                // MIME type, encoding or headers.
                return new WebResourceResponse(null, null, 200, "ok",
                        null,
                        imageCache.getImageStream(view, Uri.parse(url), headers));
            } else {
                return new WebResourceResponse(null, null,
                        imageCache.getImageStream(view, Uri.parse(url), headers));
            }
        } else if (url.startsWith("https://") || url.startsWith("http://")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return new WebResourceResponse(null, null, 200, "ok",
                        null,
                        assetsCache.getAssetStream(view, Uri.parse(url), headers));
            } else {
                return new WebResourceResponse(null, null,
                        assetsCache.getAssetStream(view, Uri.parse(url), headers));
            }
        }
        return null;
    }
}
