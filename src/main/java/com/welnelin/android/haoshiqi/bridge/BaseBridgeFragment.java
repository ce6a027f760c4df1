/*
 * Hosts one hybrid web page in a WebView and acts as the native side of a JavaScript bridge.
 * onAttach turns the schema argument into a package id, URL and page name. onCreateView builds the
 * toolbar, pull-to-refresh layout and WebView, and onViewCreated syncs cookies and loads the URL,
 * so the argument parsing must already have run. The page's JavaScript calls in through prompt()
 * dialogs, which onJsPrompt hands to JsBridge; JsBridge calls back into handle for header, UI and
 * page commands, and answers go back to the page through onJSNotify. Lifecycle changes, EventBus
 * events and file chooser results also push messages into the page.
 */
package com.welnelin.android.haoshiqi.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welnelin.android.bridge.JsBridge;
import com.welnelin.android.bridge.core.BridgeOperator;
import com.welnelin.android.bridge.core.Message;
import com.welnelin.android.component.utils.AssetFileHelper;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.BitmapUtils;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.UmengFragment;
import com.welnelin.android.haoshiqi.bridge.helper.BridgeActivityManager;
import com.welnelin.android.haoshiqi.bridge.impl.AccountBridgeImpl;
import com.welnelin.android.haoshiqi.bridge.impl.DeviceBridgeImpl;
import com.welnelin.android.haoshiqi.bridge.impl.EnvBridgeImpl;
import com.welnelin.android.haoshiqi.bridge.impl.HeaderBridgeImpl;
import com.welnelin.android.haoshiqi.bridge.impl.HttpBridgeImpl;
import com.welnelin.android.haoshiqi.bridge.impl.LocationBridgeImpl;
import com.welnelin.android.haoshiqi.bridge.impl.LogBridgeImpl;
import com.welnelin.android.haoshiqi.bridge.impl.PageBridgeImpl;
import com.welnelin.android.haoshiqi.bridge.impl.UIBridgeImpl;
import com.welnelin.android.haoshiqi.bridge.helper.BridgeViewCreator;
import com.welnelin.android.haoshiqi.bridge.helper.MessageHelper;
import com.welnelin.android.haoshiqi.bridge.model.PageState;
import com.welnelin.android.haoshiqi.bridge.model.RefreshState;
import com.welnelin.android.haoshiqi.bridge.utils.BridgeLogUtils;
import com.welnelin.android.haoshiqi.bridge.utils.BridgeUtil;
import com.welnelin.android.haoshiqi.bridge.utils.CookieHelper;
import com.welnelin.android.haoshiqi.bridge.utils.HeaderUtil;
import com.welnelin.android.haoshiqi.bridge.utils.SchemaParser;
import com.welnelin.android.haoshiqi.common.CanaryHelper;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.UrlProvider;
import com.welnelin.android.haoshiqi.laboratory.Laboratory;
import com.welnelin.android.haoshiqi.model.ShareInfo;
import com.welnelin.android.haoshiqi.product.batch.DWDShareUtils;
import com.welnelin.android.haoshiqi.share.SharePop;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.widget.ProductDetailHeaderLayout;
import com.welnelin.android.log.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements BridgeOperator: handle runs a named bridge command and may return a map for the page,
 * and onJSNotify delivers a response to a JavaScript callback id.
 */
public class BaseBridgeFragment extends UmengFragment implements BridgeOperator {
    private static final String TAG = "BaseBridgeFragment";
    /**
     * Request codes that let onActivityResult tell a gallery pick apart from a camera capture.
     */
    private static final int REQUEST_CODE_PICK = 2000;
    private static final int REQUEST_CODE_CAMERA = 2001;
    private ObservableWebView webView;
    private String pageUrl;
    private String pageTitle = "";
    private String pageName = "";
    private String packageId;
    private String pageParams;
    private boolean showToolbar;
    private ProductDetailHeaderLayout mToolbar;
    private View mToolbarPlaceholder;
    /**
     * Read by the scroll listener: only TYPE_IMMERSED forwards scroll offsets to the toolbar.
     */
    private int toolbarType = TYPE_DEFAULT;
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_IMMERSED = 2;
    /**
     * Appended as hybrid_page_from so the opened page can tell a page.start bridge call (0) from
     * an intercepted link (1).
     */
    public static final int FROM_PAGE_START = 0;
    public static final int FROM_URL_LOADING = 1;
    private Dialog webLoadDialog;
    /**
     * Reset in onViewCreated and set by onPageFinished; the back handler passes it to
     * BridgeUtil.backPage.
     */
    private boolean isLoadFinish = false;
    private LinearLayout rightMenuLayout;
    private BridgeLogUtils bridgeLogUtils;
    private PtrFrameLayout mRefreshLayout;
    private FrameLayout contentLayout;
    /**
     * Set to true by the header.back command; no other line in this class assigns it.
     */
    private boolean isListenBackPressed;
    /**
     * True only between a resume while the user-visible hint is set and the next pause; without a
     * toolbar it gates the loading dialog.
     */
    private boolean isFragmentVisible;

    static {
        // 注册页面可调用的bridge处理类（每个进程一次）
        JsBridge.getInstance().register(AccountBridgeImpl.class, DeviceBridgeImpl.class, EnvBridgeImpl.class,
                HeaderBridgeImpl.class, HttpBridgeImpl.class, LocationBridgeImpl.class, LogBridgeImpl.class,
                PageBridgeImpl.class, UIBridgeImpl.class);
    }

    /**
     * onAttach reads these three keys back. The toolbar type key it also reads is not written
     * here, so fragments built this way start at TYPE_DEFAULT.
     */
    public static BaseBridgeFragment newInstance(String pageSchema, String pageParams, boolean showToolBar) {
        Bundle bundle = new Bundle();
        bundle.putString("page_schema", pageSchema);
        bundle.putString("page_params", pageParams);
        bundle.putBoolean("show_toolbar", showToolBar);
        BaseBridgeFragment bridgeFragment = new BaseBridgeFragment();
        bridgeFragment.setArguments(bundle);
        return bridgeFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        String schema = bundle.getString("page_schema");
        // The parsed schema must have exactly three parts: package id, URL and page name. Any
        // other shape, or a null result, returns early and leaves every page field at its initial
        // value.
        String[] pageInfo = SchemaParser.getPageInfo(schema);
        if (pageInfo == null || pageInfo.length != 3) {
            return;
        }
        packageId = pageInfo[0];
        pageUrl = pageInfo[1];
        pageName = pageInfo[2];
        pageParams = bundle.getString("page_params");
        showToolbar = bundle.getBoolean("show_toolbar");
        toolbarType = bundle.getInt("show.toolbar.type", TYPE_DEFAULT);
        // The extracted URL goes through UrlProvider.parse before it is loaded;
        // shouldOverrideUrlLoading does the same for links that are not app-scheme links.
        pageUrl = UrlProvider.parse(pageUrl);
        Log.debug(TAG, "url: " + pageUrl + ", name: " + pageName + ", param: " + pageParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for NotifyEvent delivery. It is paired with the unregister in onDestroyView,
        // so a recreated view registers again after the earlier unregister.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_base_bridge, container, false);
        mRefreshLayout = view.findViewById(R.id.pfl_refresh);
        if (mRefreshLayout != null) {
            // Pull-to-refresh stays off until the page sends page.showRefresh.
            mRefreshLayout.setEnabled(false);
        }
        mToolbarPlaceholder = view.findViewById(R.id.toolbar_placeholder);
        mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.setMeasureHeight(PhoneUtils.getPhoneWidth(getActivity()));
        mToolbar.setTitleText(pageTitle);
        mToolbar.setNavigationOnClickListener(backListener);
        rightMenuLayout = mToolbar.getMenuLayout();

        // Holds state views such as the error view. It is added as the last child of layout_base
        // and fills it; ui.showError, ui.hideError and ui.setBackgroundColor act on it.
        contentLayout = new FrameLayout(getActivity());
        LinearLayout layoutBase = view.findViewById(R.id.layout_base);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutBase.addView(contentLayout,layoutParams);

        webView = view.findViewById(R.id.webview);
        // Must run after the WebView is found and before onViewCreated calls loadUrl, so the
        // settings, clients and bridge hooks are in place for the first load.
        initWebView();
        // setToolbarType does nothing while showToolbar is false, so a hidden toolbar keeps its
        // layout default.
        if (showToolbar) {
            mToolbar.setVisibility(View.VISIBLE);
            setToolbarType(TYPE_DEFAULT);
        }
        return view;
    }

    /**
     * Default mode shows the placeholder, pushing content below the toolbar, and makes the toolbar
     * fully opaque (alpha 255). Immersed mode hides the placeholder so content runs under the
     * toolbar at alpha 0, and the scroll listener then drives its alpha.
     */
    private void setToolbarType(int type) {
        if (!showToolbar) {
            return;
        }
        toolbarType = type;
        if (type != TYPE_IMMERSED) {
            mToolbarPlaceholder.setVisibility(View.VISIBLE);
            mToolbar.onAlphaChanged(255);
        } else {
            mToolbarPlaceholder.setVisibility(View.GONE);
            mToolbar.onAlphaChanged(0);
        }
    }

    /**
     * Fetches a message queued in MessageHelper under this page name and delivers it to the page's
     * "onMessage" handler. A null result means nothing is queued, and nothing is sent.
     */
    public void loadPostMessage(String pageName) {
        JSONObject pushMessage = MessageHelper.getMessage(pageName);
        Log.debug(TAG, "page: " + pageName + ", url: "+ pageUrl + ", info: " + pushMessage);
        if (pushMessage != null) {
            BridgeUtil.sendMessage(webView, pushMessage.toString(), "onMessage");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset on every view creation, so back handling treats the page as still loading until
        // onPageFinished runs again.
        isLoadFinish = false;
        // Cookies are synced before loadUrl so the first request for the page carries them.
        CookieHelper.synCookies(pageUrl);
        webView.loadUrl(pageUrl);
        // isHybridEnable returns true in this class; subclasses can override it to skip the bridge
        // loading UI and refresh style.
        if (isHybridEnable()) {
            BridgeUtil.showLoading(this);
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.setPullToRefresh(false);
            if (isHybridEnable()) {
                RefreshUtils.initRefreshStyle(getActivity(), mRefreshLayout, null);
            }
        }
        // Created after loadUrl but used by the WebViewClient's finish and error callbacks, which
        // run only after this method returns.
        bridgeLogUtils = new BridgeLogUtils(getActivity(), getPageInfo());
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // settings
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // WebView debugging needs API 19 or higher and is also switched by a Laboratory flag.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Laboratory.isWebViewDebugEnable()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        // These settings exist only from the API levels checked; on older versions they are
        // skipped.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Removes JavaScript interfaces that some platform versions add under these names, so the
        // page does not see them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // Appends a marker to the default user agent so pages and servers can detect this hybrid
        // Android container.
        settings.setUserAgentString(settings.getUserAgentString() + " DWD_HSQ/4.4.9 dwd/hybrid/android");

        // cache
        settings.setAppCacheEnabled(true);
        // App cache limit of 8 * 1024 * 1024 = 8,388,608 bytes, stored in the activity's cache
        // directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());

        // client
        webView.setWebChromeClient(new WebChromeClient() {
            // Tracks whether the bridge script has been injected into the current page load.
            boolean injected = false;

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (isHybridEnable()) {
                    // only the app's own pages reach the bridge; another site's page gets no answer
                    result.confirm(CanaryHelper.isAppPage(url) ? JsBridge.getInstance().dispatch(BaseBridgeFragment.this, message, defaultValue) : null);
                    // Returning true tells the WebView the prompt was handled, so no prompt dialog
                    // is shown and the confirmed string is what the page's prompt() call returns.
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (isHybridEnable()) {
                    // Progress at or below 25 marks a fresh load and clears the flag. The first
                    // callback above 25 injects the bridge script once. For example, progress 10
                    // clears the flag, 30 injects, and 60 and 100 skip; the next navigation,
                    // starting at 10, clears it again.
                    if (newProgress <= 25) {//页面加载到25%
                        injected = false;
                    } else {
                        if (!injected) {
                            injected = true;
                            String script = AssetFileHelper.getJsBridgeScript(view.getContext());
                            // evaluateJavascript exists from API 19; before that, or if it throws,
                            // the script runs through a javascript: URL.
                            if (Build.VERSION.SDK_INT >= 19) {
                                try {
                                    view.evaluateJavascript(script, null);
                                } catch (Throwable t) {
                                    view.loadUrl("javascript:" + script);//fallback
                                }
                            } else {
                                view.loadUrl("javascript:" + script);
                            }
                        }
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            // Three openFileChooser overloads, not overrides, kept with the signatures some older
            // WebView versions look for. Each stores the single-URI callback and opens the photo
            // source dialog.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mSingleFileCallback = uploadMsg;
                showSelectPhotoDialog();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mSingleFileCallback = uploadMsg;
                showSelectPhotoDialog();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mSingleFileCallback = uploadMsg;
                showSelectPhotoDialog();
            }

            // Returning true promises that filePathCallback will be answered later, either by
            // onActivityResult or by noPhotoSelected.
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                mMultiFileCallback = filePathCallback;
                showSelectPhotoDialog();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Console output is logged only when the Laboratory console flag is on;
                // ERROR-level messages use Log.error and all others use Log.debug.
                if (!Laboratory.isWebViewConsoleEnable()) {
                    return super.onConsoleMessage(consoleMessage);
                }
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Log.error(TAG, consoleMessage.message() + ", line: " + consoleMessage.lineNumber() + ", sourceId: " + consoleMessage.sourceId());
                } else {
                    Log.debug(TAG, consoleMessage.message() + ", line: " + consoleMessage.lineNumber() + ", sourceId: " + consoleMessage.sourceId());
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Marks the page loaded, closes any loading dialog the page opened, and records
                // the page load speed.
                isLoadFinish = true;
                cancelLoadingDialog();
                bridgeLogUtils.regCompPageSpeed();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Records the failing load's error code and description through the bridge logger.
                bridgeLogUtils.regCompPageError("code:"+errorCode+",description:"+description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.debug(TAG, "load: " + url);
                if (TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                String scheme = Uri.parse(url).getScheme();
                if (scheme != null && scheme.equals("haoshiqi")) {
                    if (url.contains("?")) {
                        url += "&hybrid_page_from=" + FROM_URL_LOADING;
                    } else {
                        url += "?hybrid_page_from=" + FROM_URL_LOADING;
                    }
                    JumpService.jump(url);
                    return true;
                } else {
                    // Links with any other scheme go through UrlProvider.parse and are left to the
                    // default WebViewClient handling.
                    url = UrlProvider.parse(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

        });
        // Scroll offsets drive toolbar transparency only in immersed mode.
        webView.setOnScrollChangedListener(new ObservableWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y) {
                if (toolbarType == TYPE_IMMERSED && mToolbar != null) {
                    mToolbar.onScrollChanged(y);
                }
            }
        });
    }

    /**
     * Maps visibility changes, as in a pager, onto onResume and onPause, so the WebView and the
     * page messages follow what the user sees. It resumes only when the fragment is already
     * resumed, so a visible hint never runs onResume early.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else if (!isVisibleToUser) {
            onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while the fragment is hidden, such as an off-screen pager page, leaves
        // isFragmentVisible false.
        if (getUserVisibleHint()) {
            isFragmentVisible = true;
        }
        if (webView != null) {
            webView.onResume();
        }
        // Each resume delivers any queued message, sends the page a "reshow" event, and syncs
        // cookies again for reloads triggered from the page.
        loadPostMessage(pageName);
        BridgeUtil.sendEmptyMessage(webView, "reshow");
        CookieHelper.synCookies(pageUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // Cleared on every pause, and any open loading dialog is dismissed so it does not outlive
        // the visible page.
        isFragmentVisible = false;
        cancelLoadingDialog();
    }

    @Override
    public void onDestroyView() {
        // Matches the EventBus registration in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The WebView is stopped, destroyed and set to null; the null checks in onResume and
        // onPause then skip it.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        cancelLoadingDialog();
        super.onDestroy();
    }

    public boolean isLoadFinish() {
        return isLoadFinish;
    }

    /**
     * Gates prompt dispatch, script injection, the initial loading UI and the refresh style; it
     * returns true here and can be overridden by subclasses.
     */
    public boolean isHybridEnable() {
        return true;
    }

    /**
     * Toolbar navigation click: BridgeUtil.backPage decides what back means from the load state
     * and from whether the page asked to handle back through header.back.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            BridgeUtil.backPage(webView, isLoadFinish(), isListenBackPressed);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * A null title keeps the previous title. header.setTitle passes "" when the title is missing,
     * which clears it. Every call also resets the toolbar mode, so a call without transparent
     * returns the toolbar to default mode.
     */
    public void setPageTitle(String title, boolean immersed) {
        if (mToolbar == null) {
            return;
        }
        if (title != null) {
            pageTitle = title;
        }
        mToolbar.setTitleText(pageTitle);
        setToolbarType(immersed ? TYPE_IMMERSED : TYPE_DEFAULT);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Page identity bundle given to the bridge logger when it is created.
     */
    public Bundle getPageInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("package_id", packageId);
        bundle.putString("page_name", pageName);
        return bundle;
    }

    public View createViewForState(PageState pageState, String message) {
        return BridgeViewCreator.createView(getActivity(), pageState, message);
    }

    /**
     * With a toolbar the dialog always shows; without one it shows only while the fragment is
     * visible, so a hidden page cannot pop a dialog. The dialog is created once on first use and
     * then reused.
     */
    public void showLoadingDialog() {
        if (showToolbar) {
            if (webLoadDialog == null) {
                webLoadDialog = new Dialog(getActivity(), R.style.webload_dialog_theme);
                View menuView = View.inflate(getActivity(), R.layout.item_web_load_dialog, null);
                webLoadDialog.setContentView(menuView);
            }
            webLoadDialog.show();
        } else if (isFragmentVisible) {
            if (webLoadDialog == null) {
                webLoadDialog = new Dialog(getActivity(), R.style.webload_dialog_theme);
                View menuView = View.inflate(getActivity(), R.layout.item_web_load_dialog, null);
                webLoadDialog.setContentView(menuView);
            }
            webLoadDialog.show();
        }
    }

    /**
     * Any exception from isShowing or dismiss is printed and swallowed, so callers such as onPause
     * and onDestroy keep running.
     */
    public void cancelLoadingDialog() {
        try {
            if (webLoadDialog != null && webLoadDialog.isShowing()) {
                webLoadDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The legacy openFileChooser path sets the single-URI callback and onShowFileChooser sets the
     * array callback; the result handlers try the single one first.
     */
    private ValueCallback<Uri> mSingleFileCallback;
    private ValueCallback<Uri[]> mMultiFileCallback;
    /**
     * Set when the camera option is chosen and passed as the capture output, so the camera result
     * is read from here rather than from the result intent.
     */
    private Uri cameraSaveUri;

    /**
     * Any result other than RESULT_OK answers the chooser with null. A gallery pick delivers
     * data.getData(): the single callback gets it even when null, and the array callback gets a
     * one-element array or null. An OK result with an unknown request code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK:
                    if (data != null) {
                        Uri result = data.getData();
                        if (mSingleFileCallback != null) {
                            mSingleFileCallback.onReceiveValue(result);
                        } else if (mMultiFileCallback != null) {
                            if (result == null) {
                                mMultiFileCallback.onReceiveValue(null);
                                mMultiFileCallback = null;
                            } else {
                                mMultiFileCallback.onReceiveValue(new Uri[]{result});
                                mMultiFileCallback = null;
                            }
                        }
                    } else {
                        noPhotoSelected();
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    if (cameraSaveUri != null) {
                        if (mSingleFileCallback != null) {
                            mSingleFileCallback.onReceiveValue(cameraSaveUri);
                        } else if (mMultiFileCallback != null) {
                            mMultiFileCallback.onReceiveValue(new Uri[]{cameraSaveUri});
                            mMultiFileCallback = null;
                        }
                    } else {
                        noPhotoSelected();
                    }
                    break;
            }
        } else {
            noPhotoSelected();
        }
    }

    /**
     * Item 0 launches the camera and item 1 the gallery picker. Cancelling the list answers the
     * chooser with null so the WebView is not left waiting.
     */
    private void showSelectPhotoDialog() {
        String[] pics = ResourceUtils.getResStringArray(R.array.change_head_items);
        DialogUtils.showPicListDialog(getActivity(), ResourceUtils.getResString(R.string.change_head_title), pics, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraSaveUri = BitmapUtils.getFilePath(getActivity());
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraSaveUri);
                        startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
                        break;
                    case 1:
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // The picker starts only if an app can handle the intent; otherwise a
                        // toast is shown.
                        boolean avalible = PhoneUtils.isIntentAvalible(getActivity(), pickIntent);
                        if (avalible) {
                            startActivityForResult(pickIntent, REQUEST_CODE_PICK);
                        } else {
                            ToastUtils.makeToast(R.string.no_app_for_image);
                        }
                        break;
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                noPhotoSelected();
            }
        });
    }

    /**
     * Answers the pending chooser with null. The array callback is also cleared so it cannot be
     * answered twice.
     */
    private void noPhotoSelected() {
        if (mSingleFileCallback != null) {
            mSingleFileCallback.onReceiveValue(null);
        } else if (mMultiFileCallback != null) {
            mMultiFileCallback.onReceiveValue(null);
            mMultiFileCallback = null;
        }
    }

    /**
     * Runs on the main thread. A location change sends "location.onselect" to the page. Pay
     * success sends {"pagename":<pageName>,"name":"payRefresh","data":{}} to the page's
     * "onMessage" handler; any failure building it is printed and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        Log.debug(TAG, "onNotifyEvent: " + event);
        switch (event.getEventType()) {
            case NotifyEvent.LOCATION_CHANGE_EVENT:
                BridgeUtil.sendEmptyMessage(webView, "location.onselect");
                break;
            case NotifyEvent.NOTIFY_PAY_SUCCESS:
                try {
                    JSONObject object = new JSONObject();
                    object.put("pagename", pageName);
                    object.put("name", "payRefresh");
                    object.put("data", new JSONObject());
                    BridgeUtil.sendMessage(webView, object.toString(), "onMessage");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The message type stored for the callback id picks the delivery path: null or 0 sends an
     * encoded message, 1 sends an HTTP response, and any other value sends nothing.
     */
    @Override
    public void onJSNotify(String callbackId, String response) {
        Integer type = BridgeUtil.getMessageType(callbackId);
        if (type == null || type == 0) {
            BridgeUtil.sendEncodedMessage(webView, response, callbackId);
        } else if (type == 1) {
            BridgeUtil.sendHttpResponse(webView, response, callbackId);
        }
    }

    @Override
    public HashMap<String, String> handle(final String url, Message message) {
        if (getActivity() == null || isDetached()) {
            return null;
        }
        switch (url) {
            case "header.setTitle": {
                // header.setTitle reads "title" (default "") and "transparent" (default false); a
                // missing params object leaves the header unchanged.
                JSONObject jsonObjectParams = message.params;
                if (jsonObjectParams != null) {
                    String title = jsonObjectParams.optString("title", "");
                    boolean immersed = jsonObjectParams.optBoolean("transparent", false);
                    setPageTitle(title, immersed);
                }
                break;
            }
            case "header.addIcon":
            case "header.removeIcon":
            case "header.set":
                // Icon commands are handed to HeaderUtil along with the toolbar's right menu
                // layout.
                HeaderUtil.getInstance().dispatchIconEvent(this, rightMenuLayout, message);
                break;
            case "ui.showLoading":
                showLoadingDialog();
                break;
            case "ui.hideLoading":
                cancelLoadingDialog();
                break;
            case "ui.showError": {
                // The error view is added only when contentLayout is empty, so repeated showError
                // calls do not stack views.
                if(contentLayout!=null&&contentLayout.getChildCount()==0){
                    View view = createViewForState(PageState.ERROR,"");
                    contentLayout.addView(view);
                }
                break;
            }
            case "ui.hideError": {
                // Removes only the last child; if that child is a WebView it is also destroyed.
                if(contentLayout!=null&&contentLayout.getChildCount()!=0){
                    View view = contentLayout.getChildAt(contentLayout.getChildCount()-1);
                    contentLayout.removeView(view);
                    if(view instanceof WebView){
                        WebView girdWebView = (WebView) view;
                        girdWebView.destroy();
                    }
                }
                break;
            }
            case "ui.showAlert": {
                // Shows a dialog with title, message and a cancel button labelled by
                // cancelButtonTitle; missing fields become empty strings.
                JSONObject params = message.params;
                if(params != null){
                    String title = params.optString("title","");
                    String msg = params.optString("message","");
                    String cancelTitle = params.optString("cancelButtonTitle","");
                    new AlertDialog.Builder(getActivity())
                            .setTitle(title)
                            .setMessage(msg)
                            .setNegativeButton(cancelTitle,null)
                            .show();
                }
                break;
            }
            case "ui.setBackgroundColor":
                if (contentLayout != null) {
                    JSONObject param = message.params;
                    if (param != null) {
                        // The color is a packed ARGB int from the page; when it is missing the
                        // default is opaque white (0xFFFFFFFF).
                        int color = param.optInt("color", Color.argb(255,255,255,255));
                        contentLayout.setBackgroundColor(color);
                    }
                }
                break;
            case "ui.share": {
                // Gson maps the params onto ShareInfo. A null or "1" version goes to DWDShareUtils
                // with the current page title, and any other version goes to SharePop with the
                // info's target.
                JSONObject shareInfo = message.params;
                if (shareInfo != null) {
                    Gson gson = new Gson();
                    ShareInfo shareInfoObj = gson.fromJson(shareInfo.toString(), new TypeToken<ShareInfo>() {
                    }.getType());
                    if(shareInfoObj == null){
                        break;
                    }
                    if(shareInfoObj.version != null && !"1".equals(shareInfoObj.version)){
                        SharePop.showShare(getActivity(), shareInfoObj, shareInfoObj.target);
                    }else {
                        DWDShareUtils.showShare(getActivity(), shareInfoObj, pageTitle, 0);
                    }
                }
                break;
            }
            case "header.back":
                // After this, the back handler is told the page wants to handle back presses
                // itself.
                isListenBackPressed = true;
                break;
            case "page.getPageInfo": {
                HashMap<String, String> data = new HashMap<>();
                data.put("packageId", packageId);
                data.put("pageName", pageName);
                return data;
            }
            // Returns the raw page_params argument under "data"; it may be null if the argument
            // was not given.
            case "page.params": {
                HashMap<String, String> result = new HashMap<>();
                result.put("data", pageParams);
                return result;
            }
            case "page.showRefresh":
                // The callback id is kept by the refresh handler, so each later pull notifies that
                // page callback.
                changeRefreshState(RefreshState.REFRESH_ENABLE, message.callbackId);
                break;
            case "page.hideRefresh":
                changeRefreshState(RefreshState.REFRSH_COMPLETE, message.callbackId);
                break;
            case "page.start": {
                JSONObject paramInfo = message.params;
                if (paramInfo != null) {
                    // An empty or missing url cancels the jump. Otherwise the source and params
                    // are appended: url "a/b" with params {"x":1} becomes
                    // "a/b?hybrid_page_from=0&hybrid_page_params=%7B%22x%22%3A1%7D". Missing
                    // params are sent as "{}", encoded as %7B%7D.
                    String uri = paramInfo.optString("url", "");
                    if (TextUtils.isEmpty(uri)) {
                        break;
                    }
                    JSONObject params = paramInfo.optJSONObject("params");
                    uri = new StringBuilder(uri).append(uri.contains("?") ? "&" : "?")
                            .append("hybrid_page_from").append("=").append(FROM_PAGE_START).append("&")
                            .append("hybrid_page_params").append("=").append(Uri.encode(params == null ? "{}" : params.toString())).toString();
                    JumpService.jump(uri);
                }
                break;
            }
            case "page.finish":
                // Asks BridgeActivityManager to finish the hosting activity.
                BridgeActivityManager.getInstance().finishActivity(getActivity());
                break;
        }
        return null;
    }

    /**
     * REFRESH_ENABLE turns on pulling and installs a new handler, so the latest callback id wins.
     * Each pull syncs cookies, notifies the page callback with "{}", then runs the subclass hook,
     * whose exceptions are swallowed. REFRSH_COMPLETE ends the refresh animation, and AUTO_REFRESH
     * starts a refresh programmatically.
     */
    public void changeRefreshState(RefreshState state, String callbackId) {
        if (mRefreshLayout == null) {
            return;
        }

        switch (state) {
            case REFRESH_ENABLE:
                mRefreshLayout.setPullToRefresh(true);
                mRefreshLayout.setEnabled(true);
                mRefreshLayout.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        CookieHelper.synCookies(pageUrl);
                        onJSNotify(callbackId, "{}");
                        try {
                            doOtherThingsOnRefreshBegin();
                        } catch (Throwable e) {
                        }
                    }
                });
                break;
            case REFRSH_COMPLETE:
                mRefreshLayout.refreshComplete();
                break;
            case AUTO_REFRESH:
                mRefreshLayout.autoRefresh();
                break;
        }
    }

    /**
     * Hook for subclasses, called on each pull after the page has been notified.
     */
    protected void doOtherThingsOnRefreshBegin() {
    }
}
