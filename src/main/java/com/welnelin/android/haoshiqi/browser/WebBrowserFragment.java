/*
 * Hosts a hybrid web page inside a fragment and connects it to the app's toolbar, pull-to-refresh,
 * sharing, cookies and in-app navigation. Arguments are read in onAttach, then onCreateView builds
 * the refresh layout, the web view with its chrome and page clients, and the toolbar, in that
 * order, before loading the base URL. Clicked links are sorted by scheme: dial, mail, SMS and
 * market links and downloads go out as view intents, while haoshiqi links go to in-app screens.
 * Page script reaches the nested share API, whose share data turns on a share menu item.
 * onDestroyView releases the web view.
 */
package com.welnelin.android.haoshiqi.browser;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.SchemaKeyMap;
import com.welnelin.android.haoshiqi.base.ui.fragment.UmengFragment;
import com.welnelin.android.haoshiqi.base.ui.view.refresh.RefreshHeader;
import com.welnelin.android.haoshiqi.common.CanaryHelper;
import com.welnelin.android.haoshiqi.common.TrackerManager;
import com.welnelin.android.haoshiqi.common.UrlProvider;
import com.welnelin.android.haoshiqi.laboratory.Laboratory;
import com.welnelin.android.haoshiqi.model.ShareInfo;
import com.welnelin.android.haoshiqi.model.ShareMsg;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.newversion.manager.OkCookieManager;
import com.welnelin.android.haoshiqi.product.batch.ShareUtils;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.welnelin.android.log.Log;
import com.welnelin.android.webview.HybridWebView;
import com.welnelin.android.webview.api.WebApi;
import com.welnelin.android.webview.api.WebApiManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Fragment that shows one web page; back() lets the host step back through the page's history
 * before closing the screen.
 */
public class WebBrowserFragment extends UmengFragment implements Toolbar.OnMenuItemClickListener, WebBrowser {
    /**
     * Log tag, also passed as the caller tag when the cart count is refreshed.
     */
    private static final String TAG = WebBrowserFragment.class.getSimpleName();

    private PtrFrameLayout mRefreshLayout;
    private HybridWebView mWebView;
    private ContentLoadingProgressBar mProgressBar;
    private FileWebChromeClient mFileWebChromeClient;

    /**
     * Share data set by page script; the menu handler prefers mBaseShareInfo and falls back to
     * mShareMsg only when that is null.
     */
    private ShareMsg mShareMsg;
    private ShareInfo mBaseShareInfo;

    // from arguments
    private String mBaseUrl;
    // the page shown now (set as each page starts), which page script calls come from
    private volatile String mPageUrl;
    private String mBaseTitle;

    private Toolbar toolbar;
    private TextView mTitleView;
    private FrameLayout mLayoutWrapper;

    private WebShareApi shareApi;
    /**
     * Timestamp taken just before the web view is built; onPageStarted logs the time elapsed since
     * then.
     */
    private long webStartTime;
    private long createViewTime;

    /*****Const********/
    private static final String KEY_BASE_URL = "url";
    /**
     * Argument keys read in onAttach.
     */
    private static final String KEY_BASE_TITLE = "key.base.title";
    private static final String KEY_BASE_SHOW_TOOLBAR = "show_toolbar";
    private static final String KEY_SHOW_SHARE = "showShare";
    private static final String KEY_ENABLE = "key.enable.refresh";

    /*****Flag*******/
    private boolean autoTitle = true;
    private boolean showToolbar = false;
    private boolean showBack = true;
    private boolean canShowShareIcon = false;
    private boolean enableRefresh = true;

    /**
     * The share API is built here so it exists before any view, and initView can set its link.
     */
    public WebBrowserFragment() {
        shareApi = new WebShareApi();
    }

    /**
     * Runs before onCreateView, so every flag and the base URL are already set when the views are
     * built. With no arguments the URL stays null and the flags keep their defaults.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Timing mark that onPageStarted closes when the first page begins loading.
        WebMonitor.started("browser_prepare");

        Bundle bundle = getArguments();
        if (null != bundle) {
            mBaseUrl = bundle.getString(KEY_BASE_URL, "");
            mBaseTitle = bundle.getString(KEY_BASE_TITLE, "");
            showToolbar = bundle.getBoolean(KEY_BASE_SHOW_TOOLBAR, false);
            canShowShareIcon = bundle.getBoolean(KEY_SHOW_SHARE, false);
            enableRefresh = bundle.getBoolean(KEY_ENABLE, true);

            // The base URL is passed through UrlProvider first, and that result is also the first
            // page URL checked by getUserInfo.
            mBaseUrl = UrlProvider.parse(mBaseUrl);
            mPageUrl = mBaseUrl;
            Log.a(TAG, "base title: " + mBaseTitle + ", url: " + mBaseUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createViewTime = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_web_browser, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();

        // Logs the time from the start of onCreateView through view setup and initData.
        Log.a(TAG, "view created used " + (System.currentTimeMillis() - createViewTime) + "ms.");
    }

    private void initView(View root) {
        mRefreshLayout = (PtrFrameLayout) root.findViewById(R.id.refresh_layout);
        // The refresh-state callback is left empty; the refresh itself is driven by the PtrHandler
        // below.
        RefreshUtils.initRefreshStyle(getActivity(), mRefreshLayout, new RefreshHeader.OnRefreshStateChanged() {
            @Override
            public void onRefreshStateChanged(boolean refreshing) {

            }
        });
        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        if (!enableRefresh) {
            mRefreshLayout.setEnabled(false);
        }

        // A non-empty title argument pins the toolbar title. This must run before initWebView,
        // because onReceivedTitle reads autoTitle.
        if (!TextUtils.isEmpty(mBaseTitle)) {
            autoTitle = false;
        }

        webStartTime = System.currentTimeMillis();
        initWebView(root, mBaseUrl);

        Log.a(TAG, "init web view used " + (System.currentTimeMillis() - webStartTime) +
                "ms.");

        initToolbar(root);
        // Default link for the share API is the parsed base URL.
        shareApi.link = mBaseUrl;
    }

    private void initToolbar(View root) {
        toolbar = (Toolbar) root.findViewById(R.id.tool_bar);
        mTitleView = (TextView) root.findViewById(R.id.tv_title);

        if (!showToolbar) {
            toolbar.setVisibility(View.GONE);
        } else {
            // setBackground exists from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                root.setBackground(new ColorDrawable(ResourceUtils.getColor(R.color.new_white_bar)));
            } else {
                root.setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColor(R.color.new_white_bar)));
            }
            toolbar.setOnMenuItemClickListener(this);
            if (!autoTitle && !TextUtils.isEmpty(mBaseTitle)) {
                mTitleView.setText(mBaseTitle);
            }
            // showBack is always true here, so the arrow path is the one taken.
            if (showBack) {
                toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow));
                toolbar.setNavigationOnClickListener(mBackClickListener);
            } else {
                toolbar.setNavigationIcon(null);
                toolbar.setNavigationOnClickListener(null);
            }
        }
    }

    /**
     * Builds the web view, puts it in the wrapper, installs its clients, then syncs cookies and
     * loads the URL. Cookies are synced before loadUrl so the first request carries them.
     */
    private void initWebView(View root, final String url) {
        mWebView = new HybridWebView(getActivity(), CanaryHelper.mWebViewMode, mBaseUrl);
        // Exposes a script interface under "local_obj", the same name the share API reports.
        mWebView.addJavascriptInterface(new LocalCore(mWebView), "local_obj");

        WebApiManager.add(mWebView, shareApi);

        mLayoutWrapper = (FrameLayout) root.findViewById(R.id.hybrid_web_wrapper);
        // Clears the wrapper so only the new web view is inside it.
        mLayoutWrapper.removeAllViews();
        mLayoutWrapper.addView(mWebView);

        mProgressBar = (ContentLoadingProgressBar) root.findViewById(R.id.progress_bar);
        // Keeps a reference to the chrome client so onActivityResult can forward results to it.
        mWebView.setWebChromeClient(mFileWebChromeClient = new FileWebChromeClient(WebBrowserFragment.this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgressBar != null) {
                    // The animated setProgress overload exists only from API 24.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mProgressBar.setProgress(newProgress, true);
                    } else {
                        mProgressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title is used only when auto titles are on and the title is not a bare
                // URL or the site host. For example, a 20-character title is cut to its first 15
                // characters plus "...".
                if (autoTitle && !TextUtils.isEmpty(title)
                        && !title.startsWith("https://")
                        && !title.startsWith("http://")
                        && !title.contains("m.haoshiqi.net")) {
                    mBaseTitle = title;
                    if (title.length() > 15) {
                        mTitleView.setText(title.substring(0, 15) + "...");
                    } else {
                        mTitleView.setText(title);
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Console output is logged only when the console switch is on; either way the
                // default handling still runs.
                if (!Laboratory.isWebViewConsoleEnable()) {
                    return super.onConsoleMessage(consoleMessage);
                } else {
                    if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                        Log.a(TAG, "msg: " + consoleMessage.message() + ", line: " + consoleMessage.lineNumber()
                                + ", sourceId: " + consoleMessage.sourceId());
                    } else {
                        Log.a(TAG, "msg: " + consoleMessage.message() + ", line: " + consoleMessage.lineNumber()
                                + ", sourceId: " + consoleMessage.sourceId());
                    }

                    return super.onConsoleMessage(consoleMessage);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.a(TAG, "handle: " + url);
                try {
                    // With no live activity, or an empty URL, nothing is dispatched.
                    if (getActivity() == null
                            || getActivity().isFinishing()
                            || TextUtils.isEmpty(url)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    // Dial, mail, SMS and market links open through a view intent. If starting the
                    // activity throws, the call falls through to the default handling.
                    if (url.startsWith("tel:") || url.startsWith("mailto:")
                            || url.startsWith("smsto:")
                            || url.startsWith("market:")) {
                        try {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url)));
                            }
                            return true;
                        } catch (Throwable e) {
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        final Uri uri = Uri.parse(url);
                        // Every other link is checked for page and area tracking before it is
                        // routed.
                        TrackerManager.checkTrackPageAndAreaByUri(uri);

                        boolean intercepted = false;
                        if ("haoshiqi".equals(uri.getScheme())) {
                            if (getActivity() instanceof WebBrowserActivity && "cartcount".equals(uri.getLastPathSegment())) {
                                ShopCartUtils.getUserShopCartCount(TAG);
                                String skuId = uri.getQueryParameter("skuId");
                                if (!TextUtils.isEmpty(skuId)) {
                                    ShopCartUtils.saveSingleId(Integer.valueOf(skuId));
                                }
                                return true;
                            } else {
                                // Any other haoshiqi link opens an in-app screen through the
                                // schema map, with source code 3.
                                SchemaKeyMap.getInstance().startActivity(getActivity(), 3, uri.toString());
                                intercepted = true;
                            }
                        } else if ("alipays".equals(uri.getScheme())) {
                            // An alipays link asks for confirmation before it leaves the app. It
                            // returns true even outside the browser activity, so the link is never
                            // loaded in the web view.
                            if (getActivity() instanceof WebBrowserActivity) {
                                new AlertDialog.Builder(getActivity()).setMessage("是否打开支付宝").setPositiveButton
                                        ("打开", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).setNegativeButton("取消", null).show();
                            }
                            return true;
                        }
                        if (intercepted) {
                            return true;
                        }

                        // Plain web links are rewritten through UrlProvider and then get the
                        // default handling.
                        url = UrlProvider.parse(url);
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } catch (Throwable e) {
                    return super.shouldOverrideUrlLoading(view, UrlProvider.parse(url));
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps the current page URL, which getUserInfo checks before it hands out the
                // token.
                mPageUrl = url;
                Log.a(TAG, "web page started used " + (System.currentTimeMillis() - webStartTime) + "ms.");

                // Ends the preparation timing and starts a timing keyed by this page URL, which
                // onPageFinished or onReceivedError closes.
                WebMonitor.finished("browser_prepare");
                WebMonitor.started(url);
                if (mProgressBar != null) {
                    mProgressBar.show();
                }
                // A pull-to-refresh reload shows up here as a new page start, so the refresh
                // animation stops.
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.refreshComplete();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebMonitor.finished(url);
                if (mProgressBar != null) {
                    mProgressBar.hide();
                }
            }

            // Legacy error callback; the newer overload below covers API 23 and up.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                WebMonitor.error(failingUrl, errorCode);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The newer callback gives the failing request's URL, which may be a subresource
                // rather than the page itself.
                WebMonitor.error(request.getUrl().toString(), error.getErrorCode());
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Downloads go to whatever app handles a view intent for the URL; failures are
                // only logged.
                try {
                    if (getActivity() != null) {
                        final Uri uri = Uri.parse(url);
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                } catch (Throwable e) {
                    Log.a(TAG, "" + e.getMessage(), e);
                }
            }
        });
        // Third-party cookies can be set per web view only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        OkCookieManager.syncCookie(url);
        mWebView.loadUrl(url);
    }

    private void initData() {
    }

    @Override
    public void onResume() {
        // Cookies are synced again on every resume, before the web view resumes, so changes made
        // elsewhere in the app reach the page.
        OkCookieManager.syncCookie(mBaseUrl);
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // The share API is unregistered before the web view is destroyed and set to null.
        WebApiManager.remove(mWebView, shareApi);
        super.onDestroyView();
        // Removing child views and calling destroy releases the web view; setting it to null makes
        // later calls such as back() skip it.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (mLayoutWrapper != null) {
            mLayoutWrapper.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFileWebChromeClient != null) {
            mFileWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean back() {
        boolean result = false;
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
            result = true;
        }
        return result;
    }

    @Override
    public boolean back(Uri uri) {
        return false;
    }

    /**
     * The toolbar's back arrow runs the activity's normal back press, which may reach back().
     */
    View.OnClickListener mBackClickListener = new OnClickListenerWithCheck() {
        @Override
        public void onTrulyClick(View v) {
            getActivity().onBackPressed();
        }
    };

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_share:
                if (mBaseShareInfo != null) {
                    ShareUtils.shareWithInfo(getActivity(), mBaseShareInfo, mWebView.getUrl(), 1);
                } else if (mShareMsg != null) {
                    mShareMsg.sourceLink = mWebView.getUrl();
                    ShareUtils.shareWithMsg(getActivity(), mShareMsg, mWebView.getUrl(), 1);
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Script API registered with WebApiManager under "local_obj". It turns page calls into share
     * data, cart refreshes and a token reply.
     */
    class WebShareApi implements WebApi {
        ShareInfo baseShareInfo;
        String link;
        /**
         * Keeps the share menu from being inflated more than once, however many times share data
         * arrives.
         */
        private boolean isMenuAdded = false;

        WebShareApi() {

        }

        @Override
        public String name() {
            return "local_obj";
        }

        @Override
        public String invoke(WebView view, String name, String... args) {
            switch (name) {
                case "setShareInfo":
                    // Parses the first argument as ShareInfo JSON; a call with no arguments is
                    // ignored.
                    if (args != null && args.length > 0) {
                        baseShareInfo = new Gson().fromJson(args[0], new TypeToken<ShareInfo>(){}.getType());
                        onGetBaseShareInfo(baseShareInfo);
                    }
                    break;
                case "updateShopcart":
                    ShopCartUtils.getUserShopCartCount(TAG);
                    break;
                case "getUserInfo":
                    // the token goes only to the app's own pages
                    if (!CanaryHelper.isAppPage(mPageUrl)) {
                        break;
                    }
                    try {
                        User user = User.getLoginUser();
                        JSONStringer stringer = new JSONStringer();
                        stringer.object();
                        stringer.key("token").value(user == null ? "" : user.token);
                        stringer.endObject();
                        return stringer.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return null;
        }

        /**
         * Stores message-style share data and, when sharing is allowed, adds the share menu once.
         */
        void onGetShareInfo(ShareMsg shareMsg) {
            mShareMsg = shareMsg;
            if (canShowShareIcon && !isMenuAdded) {
                isMenuAdded = true;
                // Posting to the toolbar runs the inflate on the UI thread.
                toolbar.post(new Runnable() {
                    @Override
                    public void run() {
                        toolbar.inflateMenu(R.menu.menu_share);
                    }
                });
            }
        }

        /**
         * Same as onGetShareInfo, but for ShareInfo data, which the menu handler uses first.
         */
        void onGetBaseShareInfo(ShareInfo shareInfo) {
            mBaseShareInfo = shareInfo;
            if (canShowShareIcon && !isMenuAdded) {
                isMenuAdded = true;
                toolbar.post(new Runnable() {
                    @Override
                    public void run() {
                        toolbar.inflateMenu(R.menu.menu_share);
                    }
                });
            }
        }
    }
}
