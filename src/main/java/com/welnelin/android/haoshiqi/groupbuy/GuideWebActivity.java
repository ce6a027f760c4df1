/*
 * Shows a web page in a dialog-style activity, with its title taken from the page through a
 * JavaScript bridge. onCreate reads the WEB_URL extra, passes it through UrlProvider.parse and
 * loads it, showing a loading dialog. The client closes the dialog when the page finishes or
 * fails. Half a second after the page finishes, script calls AppBridge.setTitle with the
 * document's title, and NativeBridge posts that text to the title view.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.ui.activity.DialogActivity;
import com.welnelin.android.haoshiqi.common.UrlProvider;

public class GuideWebActivity extends DialogActivity {

    public final static String WEB_URL = "web_url";
    public TextView mTitleView;

    public WebView webView;

    public ImageView closeImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_web);
        webView = ViewHelper.getView(this, R.id.webview);
        mTitleView = findViewById(R.id.tv_title);
        closeImageView = ViewHelper.getView(this, R.id.img_close);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackSPM.markActive();
                finish();
            }
        });
        initWebView(webView);
        String url = getIntent().getStringExtra(WEB_URL);
        // With no URL, nothing is loaded and no loading dialog or client is set.
        if (!TextUtils.isEmpty(url)) {
            url = UrlProvider.parse(url);
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(final WebView view, String url) {
                    cancelLoadingDialog();
                    super.onPageFinished(view, url);
                    if (view != null) {
                        // The half-second delay gives the page time to set its title element
                        // before the script reads it.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The try/catch keeps a page with no title element from raising a
                                // script error; the bridge call is then skipped.
                                if (view != null) invokeJs(view, "try{AppBridge.setTitle(document.getElementsByTagName('title')[0].text);}catch(e){}");
                            }
                        }, 500);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    cancelLoadingDialog();
                    super.onReceivedError(view, request, error);
                }
            });
            showLoadingDialog();
        }
    }

    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSavePassword(false);
        int version = Build.VERSION.SDK_INT;
        if (version >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // web 检测app客户端版本号
        String webViewAgent = webSettings.getUserAgentString() + " DWD_HSQ/5.1.27";
        webSettings.setUserAgentString(webViewAgent);
        // Registered under the name "AppBridge", which the injected script calls.
        webView.addJavascriptInterface(new NativeBridge(), "AppBridge");
        // Drops these named interfaces if present, leaving AppBridge as the only bridge this code
        // adds.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Uses evaluateJavascript on API 19 and above, falling back to a "javascript:" URL on error or
     * on older versions; every failure is ignored.
     */
    private void invokeJs(WebView webView, String js) {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                webView.evaluateJavascript(js, null);
            } catch (Throwable e) {
                try {
                    webView.loadUrl("javascript:" + js);
                } catch (Throwable e2) {
                }
            }
        } else {
            try {
                webView.loadUrl("javascript:" + js);
            } catch (Throwable e) {
            }
        }
    }

    public class NativeBridge {
        @JavascriptInterface
        public void setTitle(final String title) {
            if (mTitleView != null) {
                mTitleView.post(new Runnable() {
                    @Override
                    public void run() {
                        mTitleView.setText(title);
                    }
                });
            }
        }
    }
}
