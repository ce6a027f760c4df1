/*
 * A WebView subclass that picks one of five loading modes when constructed: plain loading, a
 * per-URL resource cache (ResCache), an offline file package, or a Sonic session backed either by
 * the network or by an offline package. The url constructors set mHybridMode and mBaseUrl before
 * init(), which starts Sonic if needed, installs the two client wrappers, applies the settings in
 * setup() and then tells the Sonic client it is ready. Once the view exists, page loads pass
 * through mWebViewClientWrapper. Its shouldInterceptRequest overloads send each request to the
 * Sonic session or to ResCache, depending on the mode, and fall back to WebView's default
 * handling. Callers' own clients are placed inside the wrappers instead of replacing them, so this
 * routing keeps working.
 */
package com.welnelin.android.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnelin.android.webview.api.WebApiManager;
import com.welnelin.android.webview.cache.ResCache;
import com.welnelin.android.webview.log.Log;
import com.welnelin.android.webview.sonic.OfflineSessionConnection;
import com.welnelin.android.webview.sonic.SonicRuntimeImpl;
import com.welnelin.android.webview.sonic.SonicSessionClientImpl;
import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;

import java.util.Map;

public class HybridWebView extends WebView {
    public static final String TAG = HybridWebView.class.getSimpleName();

    /**
     * 不使用Hybrid方式
     */
    public static final int MODE_DEFAULT = 0;

    /**
     * 使用资源缓存方式
     */
    public static final int MODE_RES_CACHE = 1;

    /**
     * 使用Hybrid离线优先方式
     */
    public static final int MODE_HYBRID_OFFLINE = 2;

    /**
     * 使用Sonic混合方式
     */
    public static final int MODE_SONIC = 3;

    /**
     * 使用Sonic离线优先方式
     */
    public static final int MODE_SONIC_OFFLINE = 4;

    /**
     * Hybrid Mode.
     */
    public int mHybridMode = MODE_DEFAULT;

    /**
     * URL the Sonic session is created for. It is set by the url constructors, or by the first
     * loadUrl(String) call if it is still empty.
     */
    public String mBaseUrl;

    public interface OnScrollListener {
        /**
         * This is called in response to an internal scroll in this view (i.e., the
         * view scrolled its own contents). This is typically as a result of
         * {@link #scrollBy(int, int)} or {@link #scrollTo(int, int)} having been
         * called.
         *
         * @param l    Current horizontal scroll origin.
         * @param t    Current vertical scroll origin.
         * @param oldl Previous horizontal scroll origin.
         * @param oldt Previous vertical scroll origin.
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public OnScrollListener mOnScrollListener;

    /**
     * Non-null only after initSonic has created a session, and until destroy() clears it. The
     * client wrapper checks it before every use.
     */
    public SonicSession sonicSession = null;

    public SonicSessionClientImpl sonicSessionClient = null;

    // 是否自动加载
    public boolean autoLoad = false;

    public HybridWebView(Context context) {
        super(context);
        init();
    }

    /**
     * Uses Sonic when WebViewConst.sonicEnabled is set. Otherwise the view stays in plain mode.
     */
    public HybridWebView(Context context, String url) {
        super(context);
        mHybridMode = WebViewConst.sonicEnabled ? MODE_SONIC : MODE_DEFAULT;
        mBaseUrl = url;
        init();
    }

    public HybridWebView(Context context, int hybridMode, String url) {
        super(context);
        mHybridMode = hybridMode;
        mBaseUrl = url;
        init();
    }

    /**
     * The AttributeSet constructors leave mHybridMode at MODE_DEFAULT and mBaseUrl null, so they
     * never start Sonic.
     */
    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // In a layout editor preview, the view skips engine and settings setup.
        if (isInEditMode()) {
            return;
        }

        // The mode is already known here because the url constructors assign it before calling
        // init().
        if (mHybridMode == MODE_SONIC_OFFLINE || mHybridMode == MODE_SONIC) {
            long s = System.currentTimeMillis();
            // init sonic engine if need
            initSonic(mHybridMode);
            Log.d(TAG, "sonic init used " + (System.currentTimeMillis() - s) + "ms.");
        }

        // Installs the wrappers through super so the overridden setters do not route them into
        // themselves. Later setWebViewClient/setWebChromeClient calls only change the client held
        // inside them.
        super.setWebViewClient(mWebViewClientWrapper);
        super.setWebChromeClient(mWebChromeClientWrapper);
        long s = System.currentTimeMillis();
        setup();
        Log.d(TAG, "web view setup used " + (System.currentTimeMillis() - s) + "ms.");

        // Checks the mode again because initSonic resets it to MODE_DEFAULT on any failure.
        if (mHybridMode == MODE_SONIC_OFFLINE || mHybridMode == MODE_SONIC) {
            if (sonicSessionClient != null) {
                // Runs after setup(), so the view already has its settings and wrappers when the
                // session client is told it is ready.
                sonicSessionClient.setWebView(this);
                sonicSessionClient.clientReady();
            } else if (autoLoad && !TextUtils.isEmpty(mBaseUrl)) {
                // for loadUrl in default.
                this.loadUrl(mBaseUrl);
            }
        }
    }

    /**
     * Any failure, including a missing mBaseUrl or a null session, is caught and drops the view to
     * MODE_DEFAULT, so the page still loads normally.
     */
    private void initSonic(int mode) {
        try {
            if (TextUtils.isEmpty(mBaseUrl)) {
                throw new RuntimeException("'url' must not be null.");
            }

            // The engine is shared by all views in the process. It is created once, with the
            // application context rather than this view's context.
            if (!SonicEngine.isInstanceCreated()) {
                SonicEngine.createInstance(new SonicRuntimeImpl(getContext().getApplicationContext()), new SonicConfig.Builder().build());
            }

            SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
            // In offline mode, no cached page data is offered, and each session connection is an
            // OfflineSessionConnection built from this view's context.
            if (MODE_SONIC_OFFLINE == mode) {
                sessionConfigBuilder.setCacheInterceptor(new SonicCacheInterceptor(null) {
                    @Override
                    public String getCacheData(SonicSession session) {
                        // offline pkg does not need cache.
                        return null;
                    }
                });

                sessionConfigBuilder.setConnectionInterceptor(new SonicSessionConnectionInterceptor() {
                    @Override
                    public SonicSessionConnection getConnection(SonicSession session, Intent intent) {
                        return new OfflineSessionConnection(HybridWebView.this.getContext(), session, intent);
                    }
                });
            }
            // createSession may return null. The throw below turns that into the same fallback as
            // any other error.
            sonicSession = SonicEngine.getInstance().createSession(this.mBaseUrl, sessionConfigBuilder.build());
            if (null == sonicSession) {
                Log.e(TAG, "create sonic session failed.");
                throw new RuntimeException("create sonic session filed.");
            }
            sonicSessionClient = new SonicSessionClientImpl();
            sonicSession.bindClient(sonicSessionClient);
        } catch (Throwable ex) {
            mHybridMode = HybridWebView.MODE_DEFAULT;
        }
    }

    /**
     * Runs for every mode. Only file access and universal file-URL access depend on
     * MODE_HYBRID_OFFLINE.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setup() {
        WebSettings ws = getSettings();
        // 设置可使用js
        ws.setJavaScriptEnabled(true);

        // 移除js接口，让js代码不能使用java层方法
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

        if (mHybridMode == MODE_HYBRID_OFFLINE) {
            // 允许file://协议访问本地文件
            ws.setAllowFileAccess(true);
            ws.setAllowContentAccess(true);
            // 禁用自动填充记录到数据库
            ws.setSaveFormData(false);
        }

        // 启用数据库存储
        ws.setDatabaseEnabled(true);
        // 启动 DOM storage API功能
        ws.setDomStorageEnabled(true);
        // 禁止页面自动保存密码
        ws.setSavePassword(false);

        // 多数html页面都支持html5的viewport标签。
        ws.setUseWideViewPort(true);
        // 不仅支持viewport还把页面缩小以适应WebView的屏幕。
        ws.setLoadWithOverviewMode(true);
        // 设置缺省解码
        ws.setDefaultTextEncodingName("UTF-8");

        if (Build.VERSION.SDK_INT >= 16) {
            // 仅离线包（file://）页面需要跨域访问
            ws.setAllowUniversalAccessFromFileURLs(mHybridMode == MODE_HYBRID_OFFLINE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, this lets https pages load some http subresources instead of
            // blocking all of them.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= 19) {
            if (WebViewConst.debugMode) {
                setWebContentsDebuggingEnabled(true);
            }
        }

        // 设置WebView自定义User-Agent
        if (!TextUtils.isEmpty(WebViewConst.userAgentSuffix)) {
            // Appends the suffix to the device's default agent, so the result is the default
            // string followed by the suffix.
            ws.setUserAgentString(ws.getUserAgentString() + WebViewConst.userAgentSuffix);
        }


        // 启动缓存
        ws.setAppCacheEnabled(true);
        ws.setAppCacheMaxSize(8 * 1024 * 1024);  // 设置缓冲大小为8M
        String cacheDirPath = getContext().getCacheDir().getAbsolutePath(); //设置缓存路径
        ws.setAppCachePath(cacheDirPath);


        // Exposes the WebApiManager object to page scripts as the global NativeBridge.
        addJavascriptInterface(WebApiManager.create(this), "NativeBridge");
    }
    /**
     * Records the first URL loaded when none was given, for example after new HybridWebView(ctx).
     * Sonic is decided in init(), so setting mBaseUrl here never starts a session.
     */
    @Override
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(mBaseUrl)) {
            mBaseUrl = url;
        }
        superLoadUrl(url);
    }

    /**
     * Loads without the mBaseUrl bookkeeping of loadUrl(String).
     */
    public void superLoadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * This overload does not record mBaseUrl.
     */
    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        super.loadUrl(url, extraHeaders);
    }

    @Override
    public boolean canGoBack() {
        return super.canGoBack();
    }

    @Override
    public void destroy() {
        // The Sonic session is destroyed and cleared before the WebView, so the wrapper's null
        // checks stop it from being used afterwards.
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.destroy();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        if (mWebChromeClientWrapper != null) {
            mWebChromeClientWrapper.setClient(client);
        } else {
            super.setWebChromeClient(client);
        }
    }

    @Override
    public void setWebViewClient(final WebViewClient client) {
        if (mWebViewClientWrapper != null) {
            mWebViewClientWrapper.setClient(client);
        } else {
            super.setWebViewClient(client);
        }
    }

    /**
     * Hands a further client to the wrapper instead of replacing the one set through
     * setWebViewClient.
     */
    public void addWebViewClient(WebViewClient client) {
        mWebViewClientWrapper.addClient(client);
    }

    public void addWebChromeClient(WebChromeClient client) {
        mWebChromeClientWrapper.addClient(client);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    /**
     * HybridWebViewClient
     */
    public final HybridWebViewClient mWebViewClientWrapper = new HybridWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Notifies the Sonic session client only while the view is in a Sonic mode and the
            // session has not been destroyed.
            if ((mHybridMode == HybridWebView.MODE_SONIC || mHybridMode == HybridWebView.MODE_SONIC_OFFLINE) && sonicSession != null) {
                sonicSession.getSessionClient().pageFinish(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Returning null lets WebView load the request itself, so offline packages bypass both
            // Sonic and ResCache.
            if (mHybridMode == MODE_HYBRID_OFFLINE) {
                return null;
            }
            if (mHybridMode == MODE_SONIC || mHybridMode == MODE_SONIC_OFFLINE) {
                // Reroutes to the String overload so both API paths share the Sonic handling.
                return shouldInterceptRequest(view, request.getUrl().toString());
            } else if (mHybridMode == MODE_RES_CACHE) {
                // Passes the request's headers on to ResCache. The String overload below passes
                // null instead.
                WebResourceResponse response = ResCache.getInstance(view.getContext()).shouldInterceptRequest(view, request);
                if (response != null) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (mHybridMode == MODE_HYBRID_OFFLINE) {
                return null;
            }
            // In a Sonic mode with no session, for example after destroy(), neither branch runs,
            // and the request goes to the default handling.
            if ((mHybridMode == MODE_SONIC || mHybridMode == MODE_SONIC_OFFLINE) && sonicSession != null) {
                Object resourceResponse = sonicSession.getSessionClient().requestResource(url);
                return (WebResourceResponse) resourceResponse;
            } else if (mHybridMode == MODE_RES_CACHE) {
                WebResourceResponse response = ResCache.getInstance(view.getContext()).interceptRequest(view, url, null);
                if (response != null) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    };

    /**
     * HybridWebChromeClient: used to handle a webView's action in WebChromeClient
     */
    public final HybridWebChromeClient mWebChromeClientWrapper
            = new HybridWebChromeClient() {
        // Only forwards to the base class. It exists so that init() can install it and
        // setWebChromeClient can route clients into it.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

}
