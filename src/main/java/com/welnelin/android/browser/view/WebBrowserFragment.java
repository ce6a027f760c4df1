/*
 * Hosts a WebView-based browser page inside a fragment and connects the page's JavaScript bridge
 * to the native toolbar, pull-to-refresh, loading dialog and screen orientation. Arguments are
 * read in onAttach, and the view model is created in onCreate. onCreateView then builds the
 * WebView and toolbar and starts loading the URL. Every finished page gets a scroll listener
 * injected, and its scroll reports through InjectCore decide whether swipe-to-refresh may start.
 * Bridge messages arrive in onHandleMessage, and replies go back to the page through
 * onHandleCallback, either directly or when the view model publishes a result.
 */
package com.welnelin.android.browser.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnelin.android.browser.Browser;
import com.welnelin.android.browser.R;
import com.welnelin.android.browser.WebBrowser;
import com.welnelin.android.browser.WebMonitor;
import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.NativeBridge;
import com.welnelin.android.browser.bridge.handler.BridgeHandler;
import com.welnelin.android.browser.bridge.handler.MethodHandler;
import com.welnelin.android.browser.helper.BrowserNotifyEvent;
import com.welnelin.android.browser.helper.MessageHelper;
import com.welnelin.android.browser.model.MessageResult;
import com.welnelin.android.browser.util.ColorUtils;
import com.welnelin.android.browser.viewmodel.BrowserViewModel;
import com.welnelin.android.browser.widget.BeeWebView;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.android.browser.widget.LoadingDialog;
import com.welnelin.android.browser.widget.TextDrawable;
import com.welnelin.android.browser.widget.WebBrowserWrapper;
import com.welnelin.android.webview.HybridWebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import timber.log.Timber;

public class WebBrowserFragment extends Fragment
        implements WebBrowser, BridgeHandler, Toolbar.OnMenuItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, HybridWebView.OnScrollListener {
    public static final String TAG = WebBrowserFragment.class.getSimpleName();
    /**
     * Starts empty and is replaced in onAttach with the argument passed through Browser.parse. The
     * same value is used for the first load, for cookie sync, and for the title filter in
     * onReceivedTitle.
     */
    public String url = "";
    public String title;
    /**
     * When a non-empty title argument is given, initToolbar clears autoTitle, so titles reported
     * by the page never replace the fixed one.
     */
    public boolean autoTitle = true, showToolbar = true, showBack = true;
    public boolean refreshEnabled = false;
    public BeeWebView webView;
    public ContentLoadingProgressBar progressBar;
    public BrowserToolbar toolbar;
    public SwipeRefreshLayout refreshLayout;
    public WebBrowserWrapper webWrapper;
    public BrowserViewModel viewModel;
    public LoadingDialog loadingDialog;
    /**
     * Handed to the BeeWebView constructor; onAttach always overwrites this initial value with
     * Browser.getCacheMode().
     */
    public int currentMode = 3;


    @Override
    public boolean back() {
        // The view model gets the first chance to consume back, then the WebView history; false
        // tells the caller nothing was handled here.
        if (viewModel.dispatchBack()) {
            return true;
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void initToolbar(View root) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            root.setBackground(new ColorDrawable(getResources().getColor(R.color.browser_toolbar_color)));
        } else {
            root.setBackgroundColor(getResources().getColor(R.color.browser_toolbar_color));
        }
        // The toolbar view is looked up even when hidden, so later calls such as setInnerText or
        // the bridge's setNavigationBar still have a view to act on.
        toolbar = root.findViewById(R.id.browser_toolbar);
        if (!showToolbar) {
            toolbar.setVisibility(View.GONE);
            return;
        }
        // A fixed title wins over page titles, so the next check only applies the title when one
        // was supplied.
        if (!TextUtils.isEmpty(title)) {
            autoTitle = false;
        }
        if (!autoTitle && !TextUtils.isEmpty(title)) {
            toolbar.setInnerText(title);
        }

        if (showBack) {
            // Browser.getResId returns 0 when no override is registered, and the bundled back
            // drawable is used in that case.
            int resId = Browser.getResId("back");
            if (resId == 0) {
                resId = R.drawable.ic_browser_btn_back;
            }
            Drawable drawable = getResources().getDrawable(resId);
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity can be detached or finishing when the click lands, so back is
                    // only forwarded to a live activity.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().onBackPressed();
                    }
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
        }
        // Menu clicks are routed to onMenuItemClick, which turns them into bridge callbacks.
        toolbar.setOnMenuItemClickListener(this);
    }

    public void initView(View root) {
        loadingDialog = LoadingDialog.createDialog(getContext());
        refreshLayout = root.findViewById(R.id.browser_refresh_layout);
        // The listener is always attached, but the layout stays disabled unless the enableRefresh
        // argument was true; InjectCore and the enableRefresh/disableRefresh messages toggle it
        // later.
        refreshLayout.setOnRefreshListener(this);
        if (!refreshEnabled) {
            refreshLayout.setEnabled(false);
        }
        // The page scrolls inside its own element, so the WebView cannot tell SwipeRefreshLayout
        // whether it is at the top. Instead, the offset last reported by InjectCore is used, and
        // any non-zero value blocks the pull gesture.
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return scrollOffset != 0;
            }
        });

        long ms = System.currentTimeMillis();
        initWebView(root, url);
        // Loading starts before initToolbar assigns toolbar. onReceivedTitle uses toolbar, so it
        // relies on the page callbacks arriving after this method returns.
        webView.loadUrl(url);
        Timber.tag(TAG).d("init web view used " + (System.currentTimeMillis() - ms) + "ms.");

        // init toolbar
        initToolbar(root);
    }

    @SuppressLint("AddJavascriptInterface")
    public void initWebView(View root, String url) {
        // The WebView is built from this.url. The url parameter is only used for the cookie sync
        // at the end of this method.
        webView = new BeeWebView(getActivity(), currentMode, this.url);
        // Both bridges are registered before any page loads, so scripts on the first page can
        // already reach dwdJsBridge and DWDInjectCore.
        webView.addJavascriptInterface(new NativeBridge(getActivity(), webView, this), "dwdJsBridge");
        webView.addJavascriptInterface(new InjectCore(), "DWDInjectCore");
        webWrapper = root.findViewById(R.id.browser_web_wrapper);
        // The wrapper is emptied first, so a rebuilt view never holds two WebViews.
        webWrapper.removeAllViews();
        webWrapper.addView(webView);
        progressBar = root.findViewById(R.id.browser_progress_bar);
        webView.addWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(newProgress, true);
                    } else {
                        progressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!autoTitle || TextUtils.isEmpty(title)
                        || title.startsWith("https://") || title.startsWith("http://")
                        || WebBrowserFragment.this.url.contains(title)) {
                    return;
                }
                WebBrowserFragment.this.title = title;
                toolbar.setInnerText(title);
            }
        });
        webView.addWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Image loading is switched on once the page has finished, in case it was off
                // while the document loaded.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
                WebMonitor.recordLoadEnd(url);
                if (progressBar != null) {
                    progressBar.hide();
                }
                // Runs on every finished navigation because each new document needs its own scroll
                // listener.
                injectCore();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Closes the "browser_prepare" timing opened in onAttach and opens a timing for
                // this URL, which onPageFinished or onReceivedError closes.
                WebMonitor.recordLoadEnd("browser_prepare");
                WebMonitor.recordLoadStart(url);
                if (progressBar != null) {
                    progressBar.show();
                }
                // A new load has begun, so a spinner left from a pull-to-refresh is stopped here.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                WebMonitor.recordLoadError(failingUrl, errorCode, description);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                WebMonitor.recordLoadError(request.getUrl().toString()
                        , error.getErrorCode(), String.valueOf(error.getDescription()));
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // Downloads are handed to whatever app handles ACTION_VIEW for the URL. When
                    // nothing can handle it, the thrown exception is logged instead of crashing
                    // the fragment.
                    Uri uri = Uri.parse(url);
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Throwable ex) {
                    Timber.tag(TAG).e(ex, String.valueOf(ex.getMessage()));
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Since Lollipop, WebView refuses third-party cookies by default, so they are
            // re-enabled for this view.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        Browser.syncCookie(getActivity(), url);
    }

    public final void injectCore() {
        if (webView == null) {
            return;
        }
        // The listener is attached to the element with this id. If the page has no such element,
        // the script's own try/catch logs the error, and no scroll reports arrive.
        String elementId = "rootContainer";
        String scrollerChanger = String.format("try{document.getElementById('%s')" +
                ".addEventListener('scroll',function(event){try{DWDInjectCore.onScrollChanged(event.target.scrollTop);}catch(e){console.log(e);}});}catch(e){console.log(e);}", elementId);
        try {
            // evaluateJavascript exists from KitKat; older versions run the same script as a
            // javascript: URL. The catch falls back to that route if evaluation throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(scrollerChanger, null);
            } else {
                webView.loadUrl("javascript:" + scrollerChanger);
            }
        } catch (Throwable t) {
            webView.loadUrl("javascript:" + scrollerChanger);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Starts the "browser_prepare" timing that onPageStarted closes, so it measures setup up
        // to the first navigation.
        WebMonitor.recordLoadStart("browser_prepare");
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url", "");
            title = args.getString("title", "");
            showToolbar = args.getBoolean("showToolbar", true);
            showBack = args.getBoolean("showBack", true);
            refreshEnabled = args.getBoolean("enableRefresh", false);
            currentMode = args.getInt("currentMode", 0);
            // Browser.parse turns the raw argument into the URL that is actually loaded.
            url = Browser.parse(url);
            Timber.tag(TAG).d("base title: " + title + ", url: " + url);
        }
        // The cache mode comes from Browser.getCacheMode(); values 2 and 4 are mapped to 0 before
        // the WebView is built.
        currentMode = Browser.getCacheMode();
        if (currentMode == 2 || currentMode == 4) {
            currentMode = 0;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment and survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(BrowserViewModel.class);
        viewModel.getResultLiveData().observe(this, new Observer<MessageResult>() {
            @Override
            public void onChanged(@Nullable MessageResult result) {
                if (result == null) {
                    return;
                }
                // Results the view model produces asynchronously are sent back to the page under
                // their callback id. Null emissions are dropped.
                onHandleCallback(result.getCallbackId(), result.getCode(), result.getData());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.browser_fragment_web, container, false);
        initView(root);
        // Registration is tied to the view, matching the unregister in onDestroyView, so a
        // recreated view registers exactly once.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops onNotifyEvent from reaching a view model or WebView that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            // After this, webView is null, so the null checks in back, onPause, onResume,
            // onRefresh and injectCore skip it.
            webView = null;
        }
        if (webWrapper != null) {
            webWrapper.removeAllViews();
        }
    }

    @Override
    public void onHandleCallback(String callbackId, String code, String result) {
        // Sends to whichever WebView is current when the reply is ready, not the one that asked.
        MessageHelper.sendResponse(webView, callbackId, code, result);
    }

    @Override
    public MethodHandler.Result onHandleMessage(Message message, final Callback callback) {
        MethodHandler.Result result = new MethodHandler.Result();
        // Defaults to handled; each case clears the flag when it cannot act, so the caller can try
        // other handlers.
        result.handled = true;
        String handlerName = message.getHandlerName();
        // Event subscriptions and invocations are prefix-routed to the view model before the named
        // cases are checked.
        if (handlerName.startsWith("on_") || handlerName.startsWith("off_")
                || handlerName.startsWith("invoke_")) {
            viewModel.handleEvent(handlerName, message);
            return result;
        }
        switch (handlerName) {
            case "setNavigationBar":
                if (message.data == null) {
                    result.handled = false;
                    break;
                }
                String title = message.data.optString("title", "");
                String color = message.data.optString("color", "");
                String backgroundColor = message.data.optString("backgroundColor", "");
                if (!TextUtils.isEmpty(title)) {
                    toolbar.setInnerText(title);
                }
                // Color strings are normalised by ColorUtils.formatColor with "" as the fallback.
                // An empty result means that color is left unchanged, so only normalised values
                // reach Color.parseColor.
                color = ColorUtils.formatColor(color, "");
                if (!TextUtils.isEmpty(color)) {
                    toolbar.setInnerTextColor(Color.parseColor(color));
                }
                backgroundColor = ColorUtils.formatColor(backgroundColor, "");
                if (!TextUtils.isEmpty(backgroundColor)) {
                    toolbar.setBackgroundColor(Color.parseColor(backgroundColor));
                }
                callback.onSuccess("");
                break;
            case "addNavigationBarMenu":
                if (message.data == null) {
                    result.handled = false;
                    break;
                }
                // Only the first left entry is used and it becomes the navigation icon. The icon
                // is chosen from the resource id first, then the drawable, then the title drawn as
                // text.
                ArrayList<BrowserToolbar.MenuEntity> listNavigation = viewModel.buildMenu(message, "left", 1);
                if (listNavigation != null && !listNavigation.isEmpty()) {
                    BrowserToolbar.MenuEntity menuEntity = listNavigation.get(0);
                    if (menuEntity.iconRes != 0) {
                        toolbar.setNavigationIcon(menuEntity.iconRes);
                    } else if (menuEntity.icon != null) {
                        toolbar.setNavigationIcon(menuEntity.icon);
                    } else if (!TextUtils.isEmpty(menuEntity.title)) {
                        toolbar.setNavigationIcon(new TextDrawable(getActivity(), menuEntity.title));
                    }
                }
                ArrayList<BrowserToolbar.MenuEntity> list = viewModel.buildMenu(message, "right", 2);
                // The right-side list replaces the whole toolbar menu.
                toolbar.refreshMenu(list);
                callback.onSuccess("");
                break;
            case "removeNavigationBarMenu":
                if (message.data == null) {
                    result.handled = false;
                    break;
                }
                JSONArray ids = message.data.optJSONArray("ids");
                if (ids != null && ids.length() > 0) {
                    for (int i = 0; i < ids.length(); i++) {
                        // Non-numeric entries read as -1, and only positive ids are removed. For
                        // example, ids [3, "x", 0] removes only item 3.
                        int id = ids.optInt(i, -1);
                        if (id > 0) {
                            toolbar.removeMenuItem(id);
                        }
                    }
                }
                callback.onSuccess("");
                break;
            case "screenOrientation":
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (message.data != null) {
                        // A missing orientation defaults to vertical, and unknown strings fall to
                        // portrait. This case never calls the callback and stays marked handled
                        // even when there is no activity.
                        String orientation = message.data.optString("orientation", "vertical");
                        switch (orientation) {
                            case "auto":
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                break;
                            case "horizontal":
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                break;
                            case "vertical":
                            default:
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                break;
                        }
                    }
                }
                break;
            case "enableRefresh":
                refreshEnabled = true;
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(true);
                }
                // The listener is injected again so scroll reports reach InjectCore and the pull
                // gesture is gated correctly from now on.
                injectCore();
                break;
            case "disableRefresh":
                refreshEnabled = false;
                if (refreshLayout != null) {
                    // A running spinner is stopped before disabling, so it is not left visible on
                    // a disabled layout.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    refreshLayout.setEnabled(false);
                }
                break;
            case "stopRefresh":
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                break;
            case "showLoading":
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                break;
            case "hideLoading":
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                break;
            default:
                result.handled = false;
                break;
        }
        return result;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Only items built from bridge menu entries have an entity with extras. Any other item
        // returns false so normal menu handling continues.
        BrowserToolbar.MenuEntity menuEntity = toolbar.getMenuEntity(itemId);
        if (menuEntity == null) {
            return false;
        }
        HashMap<String, Object> eventData = menuEntity.extras;
        if (eventData == null || eventData.isEmpty()) {
            return false;
        }
        Object callbackId = eventData.get("callbackId");
        if (callbackId == null) {
            return false;
        }
        Object callbackData = eventData.get("data");
        // The stored data is stringified, and a null value is passed as null. The page receives a
        // "success" reply on the callback id saved when the menu was built.
        onHandleCallback(String.valueOf(callbackId), "success", callbackData == null ? null : String.valueOf(callbackData));
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(BrowserNotifyEvent event) {
        int eventId = event.getEventId();
        // These two event ids trigger a cookie re-sync for the current URL before the event is
        // passed on; every event reaches the view model.
        if (eventId == -202 || eventId == -201) {
            Browser.syncCookie(getActivity(), url);
        }
        viewModel.onNotifyEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page is told it is hidden before the WebView pauses, and on resume the order is
        // reversed.
        viewModel.dispatchPageHide();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onRefresh() {
        // The view model may consume the pull itself; otherwise the page reloads, and
        // onPageStarted stops the spinner.
        if (viewModel.dispatchPullRefresh()) {
            return;
        }
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onResume() {
        // Cookies are synced before the WebView resumes, so requests made on resume carry the
        // current cookies.
        Browser.syncCookie(getActivity(), url);
        if (webView != null) {
            webView.onResume();
        }
        viewModel.dispatchPageShow();
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Runs from onViewCreated, after initView has built the WebView and toolbar.
     */
    public final void initData() {
    }

    @Override
    public void onScroll(int dx, int dy, int dhx, int dhy) {

    }

    /**
     * Written only on the main thread by InjectCore. Zero means the page is at the top, which lets
     * the pull-to-refresh gesture start.
     */
    public int scrollOffset = 0;

    /**
     * Exposed to pages as DWDInjectCore. Its methods are called on a WebView background thread, so
     * every view change is posted to the main thread.
     */
    public class InjectCore {
        @JavascriptInterface
        public void onScrollChanged(final int offset) {
            // Only react to scroll positions on a 5px step
            if (offset > 0 && (offset % 5) != 0) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    WebBrowserFragment.this.onScroll(0, offset, 0, scrollOffset);
                    scrollOffset = offset;
                    // Scrolling away from the top disables the refresh layout. At the top, it is
                    // re-enabled only when refresh is allowed, with the spinner starting one
                    // diameter above the top so it slides in from hidden.
                    if (scrollOffset > 0) {
                        refreshLayout.setEnabled(false);
                    } else if (refreshEnabled) {
                        refreshLayout.setProgressViewOffset(true
                                , -refreshLayout.getProgressCircleDiameter()
                                , refreshLayout.getProgressViewEndOffset());
                        refreshLayout.setEnabled(true);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onTouchContainer(int offset) {
            // Same handling as onScrollChanged, except that every offset is passed through with no
            // 5px filtering.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    WebBrowserFragment.this.onScroll(0, offset, 0, scrollOffset);
                    scrollOffset = offset;
                    if (scrollOffset > 0) {
                        refreshLayout.setEnabled(false);
                    } else if (refreshEnabled) {
                        refreshLayout.setProgressViewOffset(true
                                , -refreshLayout.getProgressCircleDiameter()
                                , refreshLayout.getProgressViewEndOffset());
                        refreshLayout.setEnabled(true);
                    }
                }
            });
        }
    }
}
