/*
 * Base screen that shows one web page under a progress bar. onCreate inflates the layout and binds
 * the views. onPostCreate then configures the WebView, adds a chrome client that drives the bar,
 * records a start time and loads the URL a subclass returns from getLoadUrl. When progress reaches
 * 100, the bar is hidden, the onLoadFinish hook runs and the elapsed time is logged.
 */
package com.welnelin.android.haoshiqi.base.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.telbero.android.internal.LogDataUtils;

public abstract class WebActivity extends BaseTitleActivity {
    @BindView(R.id.webview)
    protected WebView webview;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    /**
     * Set just before loadUrl; the time logged at 100% progress is the current time minus this
     * value.
     */
    private long webLoadStartTime;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onPostCreate() {

        WebSettings settings =webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // removeJavascriptInterface exists only from API 11 on, so the named interface is
            // removed only on those versions.
            webview.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        progressbar.setMax(100);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The null check covers progress callbacks that arrive after whenDestroy has
                // cleared the field.
                if (progressbar != null) {
                    if (newProgress == 100) {
                        progressbar.setVisibility(View.INVISIBLE);
                        onLoadFinish();
                        LogDataUtils.logWebSpeed(getLoadUrl(), System.currentTimeMillis() - webLoadStartTime);
                    } else {
                        progressbar.setVisibility(View.VISIBLE);
                        progressbar.setProgress(newProgress);
                    }
                }
            }
        });
        webLoadStartTime = System.currentTimeMillis();
        webview.loadUrl(getLoadUrl());

    }

    /**
     * Empty hook that subclasses override to react once the page reaches full progress.
     */
    public void onLoadFinish() {

    }

    @Override
    public void whenDestroy() {
        // Drops the view references; the progress callback above checks for this null.
        webview = null;
        progressbar = null;
    }

    public abstract String getLoadUrl();
}
