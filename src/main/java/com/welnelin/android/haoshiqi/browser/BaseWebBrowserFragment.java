/*
 * Hosts a web page in a fragment with a toolbar, a progress bar and pull-to-refresh, and connects
 * the page's script to native code. onAttach reads the URL, title and toolbar and refresh flags
 * from the arguments, and onCreateView builds the refresh layout, BeeWebView and toolbar, then
 * loads the URL. Script calls come in through a NativeBridge exposed under JS_BRIDGE_KEY and reach
 * onHandleMessage. That method either forwards event names to the BrowserViewModel or acts on the
 * toolbar, loading dialog, orientation and refresh layout. Results the view model posts go back to
 * the page through onHandleCallback. A second interface, InjectCore, receives scroll positions
 * from a listener injected after each page finishes, and turns pull-to-refresh on only at the top
 * of the page.
 */
package com.welnelin.android.haoshiqi.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.welnelin.android.browser.widget.TextDrawable;
import com.welnelin.android.browser.widget.WebBrowserWrapper;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.common.CanaryHelper;
import com.welnelin.android.haoshiqi.widget.GifLoadingDialog;
import com.welnelin.android.webview.HybridWebView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Serves as the WebBrowser, the bridge's handler, the toolbar menu listener and the refresh
 * listener at once, so all these callbacks share the fields below; the view fields are set in
 * onCreateView, and mWebView is cleared again in onDestroyView.
 */
public class BaseWebBrowserFragment extends Fragment
        implements WebBrowser, BridgeHandler, Toolbar.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        HybridWebView.OnScrollListener {
    public static final String TAG = BaseWebBrowserFragment.class.getSimpleName();
    /**
     * Global name under which the bridge object is exposed to page script.
     */
    public static final String JS_BRIDGE_KEY = "dwdJsBridge";

    /**
     * Starts empty rather than null, so the contains check in onReceivedTitle never meets null;
     * onAttach replaces it with the argument URL after Browser.parse.
     */
    public String mBaseUrl = "";
    /** The page shown now (set as each page starts), which page script calls come from. */
    public volatile String mPageUrl;
    public String mBaseTitle;

    public BrowserViewModel mViewModel;
    public GifLoadingDialog mLoadingDialog;

    public BrowserToolbar mToolbar;
    public ContentLoadingProgressBar mProgressBar;
    public PtrFrameLayout mRefreshLayout;

    public BeeWebView mWebView;
    public WebBrowserWrapper mLayoutWrapper;

    /**
     * initToolbar clears it when a title argument is given; while it is true, page titles from
     * onReceivedTitle replace the toolbar text.
     */
    public boolean autoTitle = true;
    public boolean showToolbar = true;
    public boolean showBack = true;
    /**
     * Whether pull-to-refresh may be on; InjectCore re-enables the layout at the top of the page
     * only while this is true, and the enableRefresh and disableRefresh bridge calls change it.
     */
    public boolean enableRefresh = false;
    /**
     * Cache mode handed to BeeWebView when initWebView creates it.
     */
    public int mode = 3;
    /**
     * Last scroll top InjectCore reported, passed to onScroll as the old value on the next report.
     */
    public int scrollTop = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 浏览器全局配置（bridge处理器、provider）只初始化一次
        BrowserPlugin.init();
        // Opens the browser_prepare timing span; onPageStarted closes it, so it runs from attach
        // to the first page start.
        WebMonitor.recordLoadStart("browser_prepare");
        Bundle args = getArguments();
        if(args != null) {
            mBaseUrl = args.getString("url", "");
            mBaseTitle = args.getString("title", "");
            showToolbar = args.getBoolean("showToolbar", true);
            showBack = args.getBoolean("showBack", true);
            enableRefresh = args.getBoolean("enableRefresh", false);
            mode = args.getInt("currentMode", 0);
            mBaseUrl = Browser.parse(mBaseUrl);
            // mPageUrl starts at the base URL, so the bridge check has a page URL before the first
            // onPageStarted.
            mPageUrl = mBaseUrl;
        }

        // The cache mode from Browser replaces the argument value, and modes 2 and 4 become 0; for
        // example, a cached mode of 4 reaches BeeWebView as 0, while 1 or 3 pass unchanged.
        mode = Browser.getCacheMode();
        if(mode == 2 || mode == 4) {
            mode = 0;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it survives configuration changes such as
        // the orientation switches the page can request.
        mViewModel = ViewModelProviders.of(this).get(BrowserViewModel.class);
        // Observing with the fragment as lifecycle owner means results are delivered only while
        // the fragment is at least started; a null value is ignored.
        mViewModel.getResultLiveData().observe(this, new Observer<MessageResult>() {
            @Override
            public void onChanged(@Nullable MessageResult messageResult) {
                if(messageResult == null) {
                    return;
                }
                onHandleCallback(messageResult.getCallbackId(), messageResult.getStatus(), messageResult.getData());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_browser_web_base, container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * Builds the refresh layout first, then the web view, then loads the base URL, and sets up the
     * toolbar last; the logged time covers creating and configuring the web view plus the loadUrl
     * call.
     */
    public void initView(View rootView) {
        mLoadingDialog = new GifLoadingDialog(getContext());
        mRefreshLayout = rootView.findViewById(R.id.browser_refresh_layout);
        // The layout starts disabled unless the argument enabled it; the page can change this
        // later through the bridge.
        if(!enableRefresh) {
            mRefreshLayout.setEnabled(false);
        }
        RefreshUtils.initRefreshStyle(getActivity(), mRefreshLayout, null);
        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the content cannot scroll further up, judged by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Routes the pull into onRefresh, which lets the page handle it before falling
                // back to a reload.
                onRefresh();
            }
        });
        long ts = System.currentTimeMillis();
        // initWebView has to run before loadUrl because it creates mWebView.
        initWebView(rootView, mBaseUrl);
        mWebView.loadUrl(mBaseUrl);
        Timber.tag(TAG).d("init web view used " + (System.currentTimeMillis() - ts) + "ms.");
        initToolbar(rootView);
    }

    /**
     * Empty; onViewCreated calls it once the view hierarchy exists.
     */
    private void initData() {
    }

    /**
     * Paints the root view with the toolbar colour, then either hides the toolbar or sets its
     * title and back button; when the toolbar is hidden, no menu click listener is registered.
     */
    public void initToolbar(View rootView) {
        int color = getResources().getColor(R.color.browser_toolbar_color);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.setBackground(new ColorDrawable(color));
        } else {
            rootView.setBackgroundColor(color);
        }
        mToolbar = rootView.findViewById(R.id.browser_toolbar);
        if(!showToolbar) {
            mToolbar.setVisibility(View.GONE);
            return;
        }

        // A non-empty title argument pins the toolbar text: autoTitle goes false, so later page
        // titles are ignored.
        if(!TextUtils.isEmpty(mBaseTitle)) {
            autoTitle = false;
        }

        if(!autoTitle && !TextUtils.isEmpty(mBaseTitle)) {
            mToolbar.setInnerText(mBaseTitle);
        }

        if(showBack) {
            int backId = Browser.getResId("back");
            // Browser.getResId gives 0 when no back icon is configured, and the bundled drawable
            // is used instead.
            if(backId == 0) {
                backId = R.drawable.ic_browser_btn_back;
            }
            mToolbar.setNavigationIcon(getResources().getDrawable(backId));
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard avoids acting on a detached or finishing activity.
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().onBackPressed();
                    }
                }
            });
        } else {
            // Clearing both the icon and the listener removes the navigation button entirely.
            mToolbar.setNavigationIcon(null);
            mToolbar.setNavigationOnClickListener(null);
        }

        mToolbar.setOnMenuItemClickListener(this);
    }

    @SuppressLint("AddJavascriptInterface")
    public void initWebView(View rootView, final String url) {
        mWebView = new BeeWebView(getActivity(), mode, mBaseUrl);
        // The fragment itself is passed in as the bridge's handler.
        mWebView.addJavascriptInterface(new NativeBridge(getActivity(), mWebView, this) {
            @JavascriptInterface
            @Override
            public void callNative(String message) {
                // only the app's own pages reach the bridge (its account calls hand out the token)
                if (CanaryHelper.isAppPage(mPageUrl)) {
                    super.callNative(message);
                }
            }
        }, JS_BRIDGE_KEY);
        // The name DWDInjectCore matches the global that the script from injectCore calls.
        mWebView.addJavascriptInterface(new InjectCore(), "DWDInjectCore");
        mLayoutWrapper = rootView.findViewById(R.id.browser_web_wrapper);
        // Clearing the wrapper first leaves this web view as its only child.
        mLayoutWrapper.removeAllViews();
        mLayoutWrapper.addView(mWebView);
        mProgressBar = rootView.findViewById(R.id.browser_progress_bar);
        mWebView.addWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(mProgressBar != null) {
                    // On N and later the progress bar animates to the new value.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mProgressBar.setProgress(newProgress, true);
                    } else {
                        mProgressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if(autoTitle) {
                    if(!TextUtils.isEmpty(title)) { // 可能是 http, https
                        // Titles that look like URLs, or that are a substring of mBaseUrl, are
                        // skipped; for a page that uses its host as the title, that host is found
                        // inside mBaseUrl and the toolbar keeps its text.
                        if(!title.startsWith("https://") && !title.startsWith("http://")
                                && !mBaseUrl.contains(title)) {
                            mBaseTitle = title;
                            mToolbar.setInnerText(title);
                        }
                    }
                }
            }
        });

        mWebView.addWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns image loading on once the page is done if the settings had it off, so a
                // page that loaded without images now gets them.
                if(!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
                WebMonitor.recordLoadEnd(url);
                if(mProgressBar != null) {
                    mProgressBar.hide();
                }
                // The scroll listener is injected after every finished page, since each navigation
                // starts a new document without the old listeners.
                injectCore();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Set at each page start, so callNative judges script calls against the page now
                // loading.
                mPageUrl = url;
                // Each page start also opens a span keyed by the page URL, which onPageFinished
                // closes with the same key.
                WebMonitor.recordLoadEnd("browser_prepare"); // 准备阶段结束了
                WebMonitor.recordLoadStart(url);
                if(mProgressBar != null) {
                    mProgressBar.show();
                }
                // A pull-to-refresh in progress ends as soon as the reloaded page starts, not when
                // it finishes.
                if(mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.refreshComplete();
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
                // This request-based variant, called on M and later, takes the failing URL from
                // the request and the description as a string.
                WebMonitor.recordLoadError(request.getUrl().toString(), error.getErrorCode(), String.valueOf(error.getDescription()));
            }
        });
        // The web view does not handle downloads itself: the URL goes to whichever app handles
        // ACTION_VIEW, and any failure, such as no matching activity, is only logged.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        Uri uri = Uri.parse(url);
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                } catch (Throwable e) {
                    Timber.tag(TAG).e(e, String.valueOf(e.getMessage()));
                }
            }
        });
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, third-party cookies are set per web view, so they are enabled for
            // this instance.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView,true);
        }
        // Syncs cookies for the URL before initView calls loadUrl with it.
        Browser.syncCookie(getActivity(), url);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        // Cookies for the base URL are synced again on every resume, before the web view resumes.
        Browser.syncCookie(getActivity(), mBaseUrl);
        if(mWebView != null) {
            mWebView.onResume();
        }
        // The page-show event is dispatched before super.onResume, while onPause dispatches
        // page-hide after super.onPause.
        mViewModel.dispatchPageShow();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mViewModel.dispatchPageHide();
        if(mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops loading, detaches children and destroys the view in that order, then drops the
        // reference, so later calls such as back, onResume and injectCore see null and skip the
        // web view.
        if(mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if(mLayoutWrapper != null) {
            mLayoutWrapper.removeAllViews();
        }
    }

    /**
     * Adds a scroll listener to the element with id rootContainer that reports its scrollTop to
     * DWDInjectCore.onScrollChanged; the && guard makes it do nothing on pages without that
     * element, and each try/catch sends script errors to the console.
     */
    private void injectCore() {
        if(mWebView == null) {
            return;
        }
        String contentId = "rootContainer";
        String rawJS = String.format(
                "try{" +
                "document.getElementById('%s')&&document.getElementById('%s').addEventListener('scroll',function(event){" +
                "try{DWDInjectCore.onScrollChanged(event.target.scrollTop);}catch(e){console.log(e);}" +
                "});" +
                "}catch(e){console.log(e);}"
                , contentId, contentId);
        try {
            // evaluateJavascript exists from KitKat on; before that, and whenever the call throws,
            // the script runs as a javascript: URL instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(rawJS, null);
            } else {
                mWebView.loadUrl("javascript:" + rawJS);
            }
        } catch (Throwable e) {
            mWebView.loadUrl("javascript:" + rawJS);
        }
    }

    @Override
    public boolean back() {
        if(mViewModel.dispatchBack()) {
            return true;
        }
        if(mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Reports back as not consumed for any uri.
     */
    public boolean back(Uri uri) {
        return false;
    }

    /**
     * Empty here; nothing in this class calls it.
     */
    public void chooseFile(Context context) {
    }

    @Override
    public void onScroll(int left, final int top, int oldLeft, final int oldTop) {
    }

    @Override
    public void onRefresh() {
        // The view model returns true when the page handles the pull itself; the spinner then
        // stays until the page calls stopRefresh or disableRefresh or a page starts. Otherwise the
        // web view reloads, and onPageStarted ends the refresh.
        if(!mViewModel.dispatchPullRefresh()) {
            if(mWebView != null) {
                mWebView.reload();
            }
        }
    }

    @Override
    public void onHandleCallback(final String callbackId, final String status, final String data) {
        // Sends the result for callbackId back into the page through MessageHelper; both view
        // model results and menu clicks answer the page this way.
        MessageHelper.sendResponse(mWebView, callbackId, status, data);
    }

    @Override
    public MethodHandler.Result onHandleMessage(Message message, Callback callback) {
        // handled starts true and is reset to false for unknown names and for calls that need data
        // but have none; for example, setNavigationBar without data returns handled false.
        MethodHandler.Result result = new MethodHandler.Result();
        result.handled = true;
        String methodName = message.getHandlerName();
        // Names with the prefix on_, off_ or invoke_ belong to the view model and skip the switch;
        // for example, on_foo goes straight to handleEvent.
        if(methodName.startsWith("on_")
                || methodName.startsWith("off_")
                || methodName.startsWith("invoke_")) { // 原生事件监听
            mViewModel.handleEvent(methodName, message);
            return result;
        }
        switch (methodName) {
            case "screenOrientation":
                // Orientation is requested only while the activity is alive; missing data leaves
                // it unchanged, and an unknown value falls to portrait like vertical.
                if(getActivity() != null && !getActivity().isFinishing()) {
                    JSONObject param = message.data;
                    if(param != null) {
                        final String orientation = param.optString("orientation", "vertical");
                        switch (orientation) {
                            case "horizontal":
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                break;
                            case "auto":
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                break;
                            case "vertical":
                            default:
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                break;
                        }
                    }
                }
                break;
            case "showLoading":
                if(mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
                break;
            case "hideLoading":
                if(mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                break;
            case "enableRefresh":
                enableRefresh = true;
                if(mRefreshLayout != null) {
                    mRefreshLayout.setEnabled(true);
                }
                // Re-injects the scroll listener so that InjectCore can keep the layout disabled
                // while the page is scrolled down.
                injectCore();
                break;
            case "disableRefresh":
                enableRefresh = false;
                if(mRefreshLayout != null) {
                    // A running refresh is completed before disabling, so no refresh stays in
                    // progress on a disabled layout.
                    if(mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.refreshComplete();
                    }
                    mRefreshLayout.setEnabled(false);
                }
                break;
            case "stopRefresh":
                if(mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.refreshComplete();
                }
                break;
            case "setNavigationBar":
                JSONObject params = message.data;
                if(params == null) {
                    result.handled = false;
                    break;
                }
                // Each field is optional: an empty title leaves the text alone, and each colour
                // goes through ColorUtils.formatColor with an empty fallback, where an empty
                // result leaves that colour unchanged.
                String innerText = params.optString("title", "");
                String innerTextColor = params.optString("color", "");
                String toolbarBgColor = params.optString("backgroundColor", "");
                if(!TextUtils.isEmpty(innerText)) {
                    mToolbar.setInnerText(innerText);
                }
                innerTextColor = ColorUtils.formatColor(innerTextColor, "");
                if(!TextUtils.isEmpty(innerTextColor)) {
                    mToolbar.setInnerTextColor(Color.parseColor(innerTextColor));
                }
                toolbarBgColor = ColorUtils.formatColor(toolbarBgColor, "");
                if(!TextUtils.isEmpty(toolbarBgColor)) {
                    mToolbar.setBackgroundColor(Color.parseColor(toolbarBgColor));
                }
                break;
            case "addNavigationBarMenu":
                if(message.data == null) {
                    result.handled = false;
                    break;
                }
                // Only the first left menu is used, as the navigation icon: a resource id wins
                // over a drawable, which wins over a text title drawn as a TextDrawable.
                ArrayList<BrowserToolbar.MenuEntity> leftMenus = mViewModel.buildMenu(message, "left", 1);
                if(leftMenus != null && !leftMenus.isEmpty()) {
                    BrowserToolbar.MenuEntity firstMenu = leftMenus.get(0);
                    if(firstMenu.iconRes != 0) {
                        mToolbar.setNavigationIcon(firstMenu.iconRes);
                    } else if(firstMenu.icon != null){
                        mToolbar.setNavigationIcon(firstMenu.icon);
                    } else if(!TextUtils.isEmpty(firstMenu.title)) {
                        TextDrawable d = new TextDrawable(getActivity(), firstMenu.title);
                        mToolbar.setNavigationIcon(d);
                    }
                }
                // Right menus replace the toolbar menu through refreshMenu.
                ArrayList<BrowserToolbar.MenuEntity> rightMenus = mViewModel.buildMenu(message, "right", 2);
                mToolbar.refreshMenu(rightMenus);
                break;
            case "removeNavigationBarMenu":
                params = message.data;
                if(params == null) {
                    result.handled = false;
                    break;
                }
                // Missing or empty ids still counts as handled. Each id is read with optInt and a
                // fallback of -1, so only positive ids are removed: ids [3, 0, "x"] remove just
                // item 3.
                JSONArray ids = params.optJSONArray("ids");
                if(ids == null || ids.length() <= 0) {
                    break;
                }
                for(int i  = 0; i < ids.length(); i++) {
                    int menuId = ids.optInt(i, -1);
                    if(menuId > 0) {
                        mToolbar.removeMenuItem(menuId);
                    }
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
        int id = item.getItemId();
        BrowserToolbar.MenuEntity menuEntity = mToolbar.getMenuEntity(id);
        if(menuEntity == null) {
            return false;
        }
        HashMap<String, Object> extras = menuEntity.extras;
        if(extras == null || extras.isEmpty()) {
            return false;
        }
        Object callback = extras.get("callbackId");
        if(callback == null) {
            return false;
        }
        Object data = extras.get("data");
        onHandleCallback(String.valueOf(callback), "success", data == null ? null : String.valueOf(data));
        return true;
    }

    public void onNotifyEvent(BrowserNotifyEvent event) {
        int eventId = event.getEventId();
        // For event ids -201 and -202, cookies for mBaseUrl are synced before the event reaches
        // the view model; all other events go straight to it.
        if(eventId == -202 || eventId == -201) {
            Browser.syncCookie(getActivity(), mBaseUrl);
        }
        mViewModel.onNotifyEvent(event);
    }

    /**
     * Page script calls these methods on WebView's background thread, so the UI work is posted to
     * mWebView; both methods apply the same update to scrollTop and the refresh layout.
     */
    public class InjectCore {
        @JavascriptInterface
        public void onScrollChanged(final int top) {
            // Only scroll tops that are 0 or multiples of 5 get through, which thins the stream of
            // events: 12 is dropped, 15 and 0 pass. A top of 0 always passes, so reaching the top
            // can turn refresh back on.
            if(top > 0 && top % 5 != 0) {
                return;
            }
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    onScroll(0, top, 0, scrollTop);
                    scrollTop = top;
                    // Scrolling down disables pull-to-refresh so that a downward drag scrolls the
                    // page; at the top it is re-enabled only if refresh is allowed.
                    if(top > 0) {
                        mRefreshLayout.setEnabled(false);
                    } else if(enableRefresh) {
                        mRefreshLayout.setEnabled(true);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onTouchContainer(final int top) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    onScroll(0, top, 0, scrollTop);
                    scrollTop = top;
                    if(top > 0) {
                        mRefreshLayout.setEnabled(false);
                    } else if(enableRefresh) {
                        mRefreshLayout.setEnabled(true);
                    }
                }
            });
        }
    }
}
