/*
 * Gives the Sonic engine everything it asks of the app: logging, web responses, toasts, cookies,
 * the user agent, a network check, a background thread, cache folders and preferences. Every
 * method works through the application context kept at construction, so nothing holds on to a
 * single activity. Delayed tasks from all instances share one worker thread, which is created on
 * the first post and then reused. The cache folders are nested, with the resource folder inside
 * the main Sonic folder, and each call creates any folder that is missing.
 */
package com.welnelin.android.webview.sonic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;
import com.welnelin.android.webview.WebViewConst;
import com.welnelin.android.webview.log.Log;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * What the Sonic engine needs from the app: logging, cookies, user agent, cache folders, a worker thread.
 */
@SuppressWarnings("deprecation")
public class SonicRuntimeImpl extends SonicRuntime {
    /**
     * Shared by every instance and created only inside the class lock in postTaskToThread. Once
     * set it is never replaced, so all Sonic tasks run one after another on the same looper.
     */
    private static Handler sWorker;
    private final Context appContext;

    public SonicRuntimeImpl(Context context) {
        super(context);
        // Falls back to the given context when getApplicationContext returns null, so appContext
        // is never null as long as context is not.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void log(String tag, int level, String message) {
        // ERROR and ASSERT go to the error log. Every lower level, WARN included, is written as
        // debug.
        if (level >= android.util.Log.ERROR) {
            Log.e(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse response = new WebResourceResponse(mimeType, encoding, data);
        // setResponseHeaders only exists from API 21. On older systems the headers are dropped and
        // only the MIME type, encoding and stream reach the WebView.
        if (android.os.Build.VERSION.SDK_INT >= 21 && headers != null) {
            response.setResponseHeaders(headers);
        }
        return response;
    }

    public void showToast(CharSequence text, int duration) {
        Toast.makeText(appContext, text, duration).show();
    }

    public void notifyError(SonicSessionClient client, String url, int errorCode) {
        Log.e("Sonic", "error " + errorCode + " on " + url);
    }

    public boolean isSonicUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://"));
    }

    public String getUserAgent() {
        String agent = WebSettings.getDefaultUserAgent(appContext);
        // The suffix is appended with no separator. Any leading space it needs has to be part of
        // userAgentSuffix itself.
        return TextUtils.isEmpty(WebViewConst.userAgentSuffix) ? agent : agent + WebViewConst.userAgentSuffix;
    }

    public String getCurrentUserAccount() {
        return "";
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public boolean setCookie(String url, List<String> cookies) {
        // Returns false without touching the cookie store. An empty list passes this check and
        // returns true with nothing set.
        if (TextUtils.isEmpty(url) || cookies == null) {
            return false;
        }
        CookieManager manager = CookieManager.getInstance();
        for (String cookie : cookies) {
            manager.setCookie(url, cookie);
        }
        return true;
    }

    public boolean isNetworkValid() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void postTaskToThread(Runnable task, long delayMillis) {
        // Locking on the class means two threads posting at the same moment cannot each start
        // their own HandlerThread.
        synchronized (SonicRuntimeImpl.class) {
            if (sWorker == null) {
                HandlerThread thread = new HandlerThread("sonic-worker");
                thread.start();
                sWorker = new Handler(thread.getLooper());
            }
        }
        // Posted outside the lock, because sWorker is only ever written once and is non-null after
        // the block above.
        sWorker.postDelayed(task, delayMillis);
    }

    public File getSonicCacheDir() {
        File dir = new File(appContext.getCacheDir(), "sonic");
        // The result of mkdirs is ignored, so the File is returned even when the folder could not
        // be created.
        dir.mkdirs();
        return dir;
    }

    public File getSonicResourceCacheDir() {
        // Goes through getSonicCacheDir, so the parent "sonic" folder is created first.
        File dir = new File(getSonicCacheDir(), "res");
        dir.mkdirs();
        return dir;
    }

    public SharedPreferences getSonicSharedPreferences() {
        return appContext.getSharedPreferences("sonic", Context.MODE_PRIVATE);
    }

    public String getHostDirectAddress(String url) {
        return null;
    }
}
