/*
 * Full-screen activity that loads one URL into a BeeWebView, framed by a toolbar, a close button,
 * a pull-to-refresh layout and a progress bar. startActivity packs the title, URL and refresh flag
 * into the intent. onCreate runs BrowserPlugin.init, reads those extras, and calls initView, which
 * wires the widgets and calls initWebView before loading the URL. initWebView attaches a
 * FileWebChromeClient subclass handling uploads, console logging, progress and titles, plus a
 * WebViewClient that reports load timing to WebMonitor. onActivityResult forwards to that client
 * so picked files reach the page; back walks web history before finishing, and onDestroy tears the
 * web view down.
 */
package com.welnelin.android.haoshiqi.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ViewModelProviders;

import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.browser.Browser;
import com.welnelin.android.browser.WebMonitor;
import com.welnelin.android.browser.viewmodel.BrowserViewModel;
import com.welnelin.android.browser.widget.BeeWebView;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.utils.StatusBarUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import timber.log.Timber;

public class OutsideWebBrowserActivity extends TrackerActivity {
    public String title;
    public String mBaseUrl = "";
    public boolean enableRefresh = false;
    public static final String TAG = AIOWebBrowserFragment.class.getSimpleName();
    public BrowserViewModel mViewModel;
    public ImageView btnClose;
    /**
     * While true, suitable page titles replace the toolbar text.
     */
    public boolean autoTitle = true;
    public String mBaseTitle;
    public com.welnelin.android.browser.widget.WebBrowserWrapper mLayoutWrapper;
    public BeeWebView mWebView;
    public PtrFrameLayout mRefreshLayout;
    /**
     * Passed unchanged to the BeeWebView constructor in initWebView.
     */
    public int mode = 3;
    public ContentLoadingProgressBar mProgressBar;
    public FileWebChromeClient mFileWebChromeClient;
    public BrowserToolbar toolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            getWindow().getDecorView();
        } catch (final Throwable e) {
        }
        super.onCreate(savedInstanceState);
        // Runs before initView builds the web view; calls after the first one return immediately.
        BrowserPlugin.init();
        setContentView(R.layout.activity_aioweb_browser);
        mViewModel = ViewModelProviders.of(this).get(BrowserViewModel.class);
        StatusBarUtils.customMainStatusBar(this, getResources().getColor(R.color.white), true);
        title = getIntent().getStringExtra("title");
        mBaseUrl = getIntent().getStringExtra("url");
        enableRefresh = getIntent().getBooleanExtra("enableRefresh", false);
        initView();
    }

    private void initView() {
        toolbar = findViewById(R.id.aiobrowser_toolbar);
        toolbar.setInnerText("好食期");
        Drawable backDrawable = getResources().getDrawable(R.drawable.ic_browser_btn_back);
        toolbar.setNavigationIcon(backDrawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRefreshLayout = findViewById(R.id.aiobrowser_refresh_layout);
        mProgressBar = findViewById(R.id.aiobrowser_progress_bar);
        mLayoutWrapper = findViewById(R.id.browser_web_wrapper);

        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
        // Pull-to-refresh stays off unless the intent asked for it; startActivity sets the flag to
        // true.
        if (!enableRefresh) {
            mRefreshLayout.setEnabled(false);
        }
        // initWebView creates mWebView, so it must run before loadUrl.
        initWebView(mBaseUrl);
        mWebView.loadUrl(mBaseUrl);
    }

    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, OutsideWebBrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("enableRefresh", true);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("addJavascriptInterface")
    public void initWebView(final String name) {
        // name is the page URL here; onReceivedTitle later checks titles against it.
        mWebView = new BeeWebView(this,mode, name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Stops pages loaded from file URLs from reading content of any origin; the setter
            // exists from API 16, hence the version check.
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // The wrapper is emptied first so that it holds only the newly created web view.
        mLayoutWrapper.removeAllViews();
        mLayoutWrapper.addView(mWebView);
        mFileWebChromeClient = new FileWebChromeClient(this) {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Errors are logged unconditionally, other levels only when
                // Browser.isConsoleEnable() is true. Returning true marks each message as handled.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Timber.tag(TAG).e("[%s] message: %s, line: %s, sourceId: %s", consoleMessage.messageLevel(),
                            consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                } else if (Browser.isConsoleEnable()) {
                    Timber.tag(TAG).d("[%s] message: %s, line: %s, sourceId: %s", consoleMessage.messageLevel(),
                            consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgressBar != null) {
                    // At 100 the bar is hidden but still given the final value. The animated
                    // setProgress overload exists only from API 24.
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mProgressBar.setProgress(newProgress, true);
                    } else {
                        mProgressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                if (autoTitle && !TextUtils.isEmpty(receivedTitle) && !receivedTitle.startsWith("https://")
                        && !receivedTitle.startsWith("http://") && !name.contains(receivedTitle)) {
                    mBaseTitle = receivedTitle;
                    toolbar.setInnerText(receivedTitle);
                }
            }
        };
        mWebView.setWebChromeClient(mFileWebChromeClient);
        mWebView.addWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Automatic image loading is switched back on once the page has finished, in case
                // it was off during the load.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
                // Reports the end of loading for this URL so WebMonitor can pair it with the
                // recordLoadStart in onPageStarted.
                WebMonitor.recordLoadEnd(url);
                if (mProgressBar != null) {
                    mProgressBar.hide();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebMonitor.recordLoadEnd("url");
                WebMonitor.recordLoadStart(url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }
        });
    }


    /**
     * Forwards results so a camera or gallery pick started by mFileWebChromeClient reaches the
     * page's callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFileWebChromeClient != null) {
            mFileWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves through the web view's history first and finishes the activity only when
        // there is no page to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Loading is stopped before destroy, and the field is nulled so later callbacks such as
        // onBackPressed and onRefreshBegin skip the destroyed view.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (mLayoutWrapper != null) {
            mLayoutWrapper.removeAllViews();
        }
    }
}
