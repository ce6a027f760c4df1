/*
 * Hosts a WebView page and links its scripts to native app actions. initView installs a chrome
 * client and a view client. The chrome client filters console output, asks the user before
 * granting geolocation and copies page titles into the toolbar. The view client turns non-web
 * links into intents, in-app jumps or confirmation dialogs. Bridge messages reach onHandleMessage,
 * which lets the base class try them first, handles navigation, tab switching, slider
 * verification, sharing and custom dialogs, and keeps the latest callback so onResume can report a
 * finished share. A helper group resolves a host through HTTPDNS, connects by IP with the real
 * Host header and SNI, and follows redirects by hand.
 */
package com.welnelin.android.haoshiqi.browser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.SSLCertificateSocketFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.browser.Browser;
import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.handler.MethodHandler;
import com.welnelin.android.browser.helper.BrowserNotifyEvent;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.browser.model.ShareBean;
import com.welnelin.android.haoshiqi.browser.share.ShareBottomSheetDialog;
import com.welnelin.android.haoshiqi.browser.share.ShareUtils;
import com.welnelin.android.haoshiqi.common.CanaryHelper;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.dialog.SignAuthDialog;
import com.welnelin.android.haoshiqi.dialog.SignShareDialog;
import com.welnelin.android.haoshiqi.model.ShareInfo;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.product.batch.DWDShareUtils;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.utils.StatusBarUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import timber.log.Timber;

/**
 * Registers itself as the SignShareDialog share listener, so shareClick sets a flag that onResume
 * turns into a reply to the page.
 */
public class AIOWebBrowserFragment extends BaseWebBrowserFragment implements SignShareDialog.DialogShareListener {

    public static final String TAG = AIOWebBrowserFragment.class.getSimpleName();

    /**
     * Filled from the page through LocalCore.setShareInfo on the JavaScript bridge thread and read
     * when toolbar item 99 is tapped. It stays null until the page calls setShareInfo, and in that
     * case tapping share does nothing.
     */
    public ShareInfo mBaseShareInfo;
    /**
     * Read from the "showShare" argument in onAttach, defaulting to false. It decides whether
     * setShareInfo adds the share item to the toolbar at all.
     */
    public boolean canShowShareIcon = false;
    /**
     * Kept as a field so onActivityResult can hand file chooser results back to the same client
     * that opened the chooser.
     */
    public FileWebChromeClient mFileWebChromeClient;

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        // Geolocation must be enabled in the settings for onGeolocationPermissionsShowPrompt below
        // to be reached at all.
        mWebView.getSettings().setGeolocationEnabled(true);
        // 工具栏菜单点击
        mToolbar.setOnMenuItemClickListener(this);
        // Js交互接口
        mWebView.addJavascriptInterface(new LocalCore(), "local_obj");
        // 定义WebChromeClient
        mWebView.setWebChromeClient(mFileWebChromeClient = new FileWebChromeClient(this) {

            // Returns true on every path, so the WebView never does its own console logging.
            // Errors are always logged, and other levels only when Browser.isConsoleEnable() is
            // on.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Timber.tag(AIOWebBrowserFragment.TAG).e("[%s] message: %s, line: %s, sourceId: %s", consoleMessage.messageLevel(), consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                    return true;
                }
                if (Browser.isConsoleEnable()) {
                    Timber.tag(AIOWebBrowserFragment.TAG).d("[%s] message: %s, line: %s, sourceId: %s", consoleMessage.messageLevel(), consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                }
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                //询问用户是否允许定位
                Activity geoActivity = getActivity();
                // With no live activity a dialog can't be shown, so the request is denied at once.
                // The last false means the answer is not remembered and the origin will be asked
                // again.
                if (geoActivity == null || geoActivity.isFinishing()) {
                    callback.invoke(origin, false, false);
                } else {
                    // The dialog can't be cancelled, so the callback is answered exactly once, by
                    // one of the two buttons. Retain is false on both, so every later request from
                    // the origin prompts again.
                    new AlertDialog.Builder(geoActivity).setMessage(origin + " 请求获取您的位置信息").setCancelable(false).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    }).show();
                }
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (autoTitle) {
                    if (!TextUtils.isEmpty(title)) {
                        if (title.startsWith("https://") || title.startsWith("http://")) {
                            return;
                        }
                        if (!mBaseUrl.contains(title)) {
                            mBaseTitle = title;
                            mToolbar.setInnerText(title);
                            Timber.d("webview页面=========title：%s", title);
                        }
                    }
                }
            }
        });
        // 声明WebViewClient.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true when the link was dealt with natively: dial, mail, SMS and market
                // links, the app's own scheme, alipays, and any scheme known to
                // RouteMapped.OutsideScheme. With no live activity or an empty URL it defers to
                // default handling, and anything left falls through to the scheme test at the end.
                Timber.tag(TAG).d("handle: %s", url);
                try {
                    if (getActivity() != null && !getActivity().isFinishing() && !TextUtils.isEmpty(url)) {
                        if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("smsto:") || url.startsWith("market:")) {
                            try {
                                // A tel link with digits is confirmed first, showing the text
                                // after the four-character prefix; "tel:10086" shows "10086". A
                                // bare "tel:" and the other three schemes start an ACTION_VIEW
                                // intent directly.
                                if (url.startsWith("tel:") && url.length() > 4) {
                                    new AlertDialog.Builder(getActivity()).setMessage(String.valueOf(url.substring(4))).setTitle("是否呼叫").setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The activity is checked again on click because the
                                            // dialog can stay open while the activity finishes.
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                            }
                                        }
                                    }).setNegativeButton("取消", null).show();
                                } else {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    }
                                }
                            } catch (Throwable throwable) {
                                // If starting the intent throws, for instance when no app handles
                                // the scheme, the link goes to the default handling instead of
                                // being consumed.
                                return super.shouldOverrideUrlLoading(view, url);
                            }
                            return true;
                        }

                        final Uri uri = Uri.parse(url);
                        // Links in the app's own scheme never load in the page; JumpService routes
                        // them inside the app.
                        if ("haoshiqi".equals(uri.getScheme())) {
                            JumpService.jump(url);
                            Timber.d("JumpService.jump(url)");
                            return true;
                        }
                        if ("alipays".equals(uri.getScheme())) {
                            // The confirmation appears only when the host is a WebBrowserActivity.
                            // In any other host the link is still consumed by returning true, so
                            // nothing happens.
                            if (getActivity() instanceof WebBrowserActivity) {
                                new AlertDialog.Builder(getActivity())
                                        .setMessage("是否打开支付宝")
                                        .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    getActivity().startActivity(new Intent("android.intent.action.VIEW", uri));
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show();
                            }
                            return true;
                        }
                        // A non-empty message means the scheme belongs to a known outside app, and
                        // that message becomes the dialog text. An empty result falls through to
                        // the final check.
                        String schemeInfo = RouteMapped.OutsideScheme.hasSchemeAndGetMessage(uri.getScheme());
                        if (!TextUtils.isEmpty(schemeInfo)) {
                            if (getActivity() instanceof WebBrowserActivity) {
                                new AlertDialog.Builder(getActivity())
                                        .setMessage(schemeInfo)
                                        .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    getActivity().startActivity(new Intent("android.intent.action.VIEW", uri));
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show();
                            }
                            return true;
                        }
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } catch (Throwable e) {
                    Timber.tag(TAG).e(e, String.valueOf(url));
                }
                // Also reached after any throwable is logged. http and https links load through
                // the default handling, and every other unrecognised scheme is blocked so the
                // WebView never tries to load it as a page.
                return url.startsWith("http:") || url.startsWith("https:") ? super.shouldOverrideUrlLoading(view, url) : true;
            }
        });
    }

    @Override
    public void initToolbar(View contentView) {
        super.initToolbar(contentView);
    }

    @Override
    public boolean back() {
        if (super.back()) {
            return true;
        }
        return false;
    }

    @Override
    public void chooseFile(Context context) {
        super.chooseFile(context);
    }

    // !!!注意不要删掉下面的onActivityResult方法
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        // Forwarding to mFileWebChromeClient delivers the chosen files to the page's file input,
        // which would otherwise never get an answer.
        super.onActivityResult(requestCode, resultCode, intent);
        if (mFileWebChromeClient != null) {
            mFileWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // Arguments are optional. Without them, or without the "showShare" key, canShowShareIcon
        // stays false and the share item is never added.
        if (bundle != null) {
            Timber.tag(TAG).d("base title: " + mBaseTitle + ", url: " + mBaseUrl);
            canShowShareIcon = bundle.getBoolean("showShare", false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The white status bar with dark icons is applied only when a WebBrowserActivity hosts
        // this fragment.
        if (getActivity() instanceof WebBrowserActivity) {
            StatusBarUtils.customMainStatusBar(getActivity(), Color.WHITE, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard stops a second registration when the view is recreated. This registration is
        // paired with the unregister in onDestroyView, so events reach this fragment only while
        // its view exists.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Callback of the most recent bridge message, overwritten by every message, including those
     * the base class handles. onResume answers through it after an image share, so a later message
     * can redirect that answer.
     */
    public Callback mCallback;

    @Override
    public MethodHandler.Result onHandleMessage(Message message, Callback callback) {
        // The base handler runs first, and only messages it leaves unhandled reach the switch
        // below.
        MethodHandler.Result result = super.onHandleMessage(message, callback);
        mCallback = callback;
        if (result.handled) return result;

        // Marked handled up front, and only the default branch resets it, so a name unknown here
        // is reported as unhandled.
        result.handled = true;
        switch (message.getHandlerName()) {
            case "navigateBack":// back
                int deep = message.getInt("deep", 1);
                // Closes the hosting activity after marking tracking active. If the activity is
                // already gone or finishing, nothing happens.
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    // l输出trackspm
                    TrackSPM.markActive();
                    activity.finish();
                }
                break;
            case "switchTab":
                String switchUrl = message.data.optString("url", "");
                if (!TextUtils.isEmpty(switchUrl)) {
                    Uri uri = Uri.parse(switchUrl);
                    String path = uri.getPath();
                    if (path != null && path.contains("/")) {
                        path = path.replaceAll("/", "");
                    }
                    JumpService.goHome(path);
                }
                break;
            case "navigateTo":// open new page
                JSONObject data = message.data;
                // A message without data ends the case with nothing opened, although it still
                // counts as handled.
                if (data == null) break;
                String url = data.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    JumpService.jump(url);
                    Timber.d("hotSearch==navigateTo==%s", url);
                }
                break;
            case "redirectTo":// open new page
                // 跳转新页面，当前页关闭
                String redirectPath = message.getString("url", "");
                if (!TextUtils.isEmpty(redirectPath)) {
                    // Renames the message to navigateTo and runs it through this method again,
                    // which opens the new page, and then finishes the current activity. The rename
                    // changes the message object itself.
                    message.setHandlerName("navigateTo");
                    onHandleMessage(message, callback);
                    Activity activityt = getActivity();
                    if (activityt != null && !activityt.isFinishing()) {
                        activityt.finish();
                    }
                }
                break;
            case "sendMessage":
                JSONObject jsonObject = message.data;
                if (jsonObject == null) {
                    break;
                }
                Timber.d("sendMessage=======%s", jsonObject.toString());
                // 通过EventBus转发验证数据，然后关闭当前页
                try {
                    String csessionid, nc_token, sig, value;
                    HashMap<String, String> map = new HashMap<>();
                    // Copies the four verification fields from the nested "data" object, with
                    // missing fields becoming empty strings. If the nested object is absent, the
                    // exception is caught, no event is posted, and the page still closes.
                    JSONObject dataObject = (JSONObject) jsonObject.opt("data");
                    csessionid = dataObject.optString("csessionid");
                    value = dataObject.optString("value");
                    sig = dataObject.optString("sig");
                    nc_token = dataObject.optString("nc_token");
                    map.put("csessionid", csessionid);
                    map.put("value", value);
                    map.put("sig", sig);
                    map.put("nc_token", nc_token);
                    NotifyEvent event = new NotifyEvent(NotifyEvent.ACTION_SLIDING_VERIFY, map);
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Activity activitySend = getActivity();
                if (activitySend != null && !activitySend.isFinishing()) {
                    activitySend.finish();
                }
                break;

            case "showShare":
                JSONObject object = message.data;
                if (object == null) {
                    break;
                }

                Gson gson = new Gson();
                // Gson maps the whole data object onto ShareBean. A non-empty wakeup hands
                // everything to ShareUtils, and otherwise a share dialog is chosen by shareType.
                final ShareBean shareBean = gson.fromJson(object.toString(), ShareBean.class);

                if (TextUtils.isEmpty(shareBean.wakeup)) {
                    JSONArray onlySelectChannel = object.optJSONArray("onlySelectChannel");
                    StringBuilder onlySelectChannelsb = new StringBuilder();
                    if (null != onlySelectChannel) {
                        // Channel names are joined with commas and the trailing comma is cut.
                        // ["weixin","qq"] becomes "weixin,qq", and an absent or empty array gives
                        // "".
                        for (int i = 0; i < onlySelectChannel.length(); i++) {
                            onlySelectChannelsb.append(onlySelectChannel.optString(i, ""));
                            onlySelectChannelsb.append(',');
                        }
                    }
                    if (onlySelectChannelsb.length() > 0) {
                        onlySelectChannelsb.setLength(onlySelectChannelsb.length() - 1);
                    }

                    final String onlyChannel = onlySelectChannelsb.toString();// weixin,weixin_timeline 多个逗号隔开

                    switch (shareBean.shareType) {
                        default:
                            // Every shareType other than "image" opens the bottom sheet limited to
                            // onlyChannel.
                            ShareBottomSheetDialog shareBottomSheetDialog = new ShareBottomSheetDialog(getActivity());
                            shareBottomSheetDialog.setOnItemClickListener(new ShareBottomSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(String channel, ShareBottomSheetDialog.IconItem bean) {

                                    switch (channel) {
                                        case "weixin":
                                            break;
                                        case "weixin_timeline":
                                            break;

                                        case "qq":
                                        default:
                                            break;
                                    }

                                }
                            });
                            shareBottomSheetDialog.showShare(shareBean, onlyChannel);
                            break;

                        case "image":

                            // For image shares, this fragment is the listener. A share sets
                            // shareclick, and onResume then replies {"res":true}; cancelling
                            // replies {"res":false} at once through this message's callback.
                            SignShareDialog signShareDialog = new SignShareDialog(getActivity(), shareBean);
                            signShareDialog.setDialogShareListener(this);
                            signShareDialog.show();
                            signShareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    JSONObject arg = new JSONObject();
                                    try {
                                        arg.put("res", false);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    callback.onSuccess(arg.toString());
                                }
                            });
                            break;
                    }

                } else {
                    ShareUtils.showShare(getActivity(), shareBean, shareBean.wakeup);
                }

                break;

            case "showCustomView":
                JSONObject customView = message.data;
                if (customView == null) {
                    break;
                }
                // Only viewId "thirdAuth" shows a dialog, given the authWays array, which is null
                // when data or the array is missing. Other ids are ignored but still count as
                // handled.
                String viewId = customView.optString("viewId", "");
                JSONObject customViewData = customView.optJSONObject("data");
                JSONArray jsonArray = customViewData == null ? null : customViewData.optJSONArray("authWays");
                if ("thirdAuth".equals(viewId)) {
                    SignAuthDialog signAuthDialog = new SignAuthDialog(getActivity(), jsonArray);
                    signAuthDialog.show();
                }
                break;
            default:
                // Unknown names are passed back unhandled so the caller can decide what to do with
                // them.
                result.handled = false;
        }
        return result;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Item 99 is the share entry added by setShareInfo. It is consumed even when no share info
        // has arrived, in which case nothing is shown.
        if (super.onMenuItemClick(item)) {
            return true;
        }
        if (item.getItemId() == 99) {
            if (mBaseShareInfo != null) {
                DWDShareUtils.showShare(getActivity(), mBaseShareInfo, mWebView.getUrl(), 1);
            }
            return true;
        }
        return false;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(BrowserNotifyEvent event) {
        // The @Subscribe annotation on this override registers the main-thread subscription that
        // EventBus finds when onCreateView registers this fragment.
        super.onNotifyEvent(event);
    }

    /**
     * Exposed to page scripts as "local_obj". Its methods are called on the WebView's JavaScript
     * thread, not the UI thread, which is why toolbar changes are posted.
     */
    public class LocalCore {

        /**
         * Volatile because it is set on the JavaScript thread. It ensures the share menu item is
         * added at most once however often the page calls setShareInfo.
         */
        public volatile boolean isMenuAdded = false;

        @JavascriptInterface
        public String getUserInfo() {
            // the token goes only to the app's own pages
            if (!CanaryHelper.isAppPage(mPageUrl)) {
                // The page gets null here, not an empty object. Otherwise it gets {"token":"..."},
                // or {"token":""} when no user is logged in.
                return null;
            }
            try {
                User user = User.getLoginUser();
                JSONStringer jsonStringer = new JSONStringer();
                jsonStringer.object();
                jsonStringer.key("token").value(user == null ? "" : user.token);
                jsonStringer.endObject();
                return jsonStringer.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @JavascriptInterface
        public void setShareInfo(String shareJson) {
            // Each call replaces mBaseShareInfo, so the last share info sent by the page is what
            // the share button uses. Malformed JSON throws from Gson before anything is assigned.
            final ShareInfo shareInfo = new Gson().fromJson(shareJson, new TypeToken<ShareInfo>() {
            }.getType());
            mBaseShareInfo = shareInfo;
            if (canShowShareIcon && !isMenuAdded) {
                isMenuAdded = true;
                // Posted to the toolbar because views must be changed on the UI thread, not the
                // JavaScript thread this call arrives on.
                mToolbar.post(new Runnable() {
                    @Override
                    public void run() {
                        mToolbar.addMenuItem(99, "分享", R.drawable.ic_share);
                    }
                });
            }
        }

        @JavascriptInterface
        public void updateShopcart() {
            // Asks for a fresh cart count after the page changes the cart, passing a null
            // callback.
            ShopCartUtils.getUserShopCartCount(null);
        }
    }


    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        super.onScroll(l, t, oldl, oldt);
    }


    /**
     * Static HTTPDNS client used by recursiveRequest. If it is null there, the call throws, and
     * the catch-all turns that into a null result.
     */
    public static HttpDnsService httpdns;

    public static final String targetUrl = "https://api.shop.example";


    public static final String targetUrl1 = "https://topic.shop.example";

    public static final String targetUrl2 = "https://topic.shop.example/?id=6f7bc964b30e619defe79878faec2ff4&origin=shop_wxmp&channel_id=wechat_sub&channel_id=h5&spm=wechat_sub%2F06p1w&spm=h5&target_type=h5";

    public static final String[] TEST_URL = {"https://topic.shop.example", "https://topic.api.shop.example",
            "https://api.shop.example"};

    /**
     * Bare host names of the TEST_URL entries, in the same order.
     */
    public static final String[] CONN_URL = {"topic.shop.example", "topic.api.shop.example", "api.shop.example"};

    /**
     * SSL factory that connects to an IP while presenting and verifying the real domain. Only the
     * layered createSocket builds a socket; the other overloads return null and the suite lists
     * are empty, so it works only when a connected plain socket is handed in.
     */
    public class WebviewTlsSniSocketFactory extends SSLSocketFactory {


        public final String TAG = WebviewTlsSniSocketFactory.class.getSimpleName();
        /**
         * The connection whose Host request property gives the real domain, because its URL holds
         * the resolved IP.
         */
        public HttpsURLConnection conn;
        public WebviewTlsSniSocketFactory(HttpsURLConnection conn) {
            this.conn = conn;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }

        @Override
        public Socket createSocket() throws IOException {
            return null;
        }

        // TLS layer
        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            String peerHost = this.conn.getRequestProperty("Host");
            if(peerHost == null)
                peerHost = host;
            Log.i(TAG, "customized createSocket. host: " + peerHost);
            // The address is read before the plain socket may be closed. A fresh SSL socket then
            // connects to the same address and port instead of wrapping the plain one.
            InetAddress address = s.getInetAddress();
            if (autoClose) {
                // we don't need the plain socket
                s.close();
            }
            // create and connect SSL socket, but don't do hostname/certificate verification yet
            SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory)SSLCertificateSocketFactory.getDefault(0);
            // SSLCertificateSocketFactory is used because it offers setHostname for SNI on the
            // sockets it creates.
            SSLSocket ssl = (SSLSocket)sslSocketFactory.createSocket(address, port);

            // enable TLSv1.1/1.2 if available
            ssl.setEnabledProtocols(ssl.getSupportedProtocols());

            // set up SNI before the handshake
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Log.i(TAG, "Setting SNI hostname");
                sslSocketFactory.setHostname(ssl, peerHost);
            } else {
                Log.d(TAG, "No documented SNI support on Android <4.2, trying with reflection");
                try {
                    java.lang.reflect.Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
                    setHostnameMethod.invoke(ssl, peerHost);
                } catch (Exception e) {
                    Log.w(TAG, "SNI not useable", e);
                }
            }

            // verify hostname and certificate
            SSLSession session = ssl.getSession();
            // The handshake has run by now, and the certificate is checked against the domain, not
            // the IP. A mismatch throws SSLPeerUnverifiedException to the caller instead of
            // returning the socket.
            if (!hostnameVerifier.verify(peerHost, session))
                throw new SSLPeerUnverifiedException("Cannot verify hostname: " + peerHost);

            Log.i(TAG, "Established " + session.getProtocol() + " connection with " + session.getPeerHost() +
                    " using " + session.getCipherSuite());

            return ssl;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
                throws IOException, UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException {
            return null;
        }

        // HostnameVerifier doing hostname verification of the certificate
        public HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * 直接获得响应头
     * @param path 根路径
     * @return 如果没有302或3xx之类的跳转，返回结果为根目录的响应头
     */
    public URLConnection recursiveRequest(final String path, final Map<String, String> headers, final String path_origin) {
        // Opens a connection by IP, sends the caller's headers plus the domain as Host, and
        // follows 3xx replies by calling itself with the new location, passing the previous URL as
        // path_origin. It returns the connection once a non-redirect code arrives. It returns null
        // when HTTPDNS has no IP yet, when a redirect has no Location, when redirecting with a
        // Cookie header, or when anything throws.
        URL url;
        HttpURLConnection conn = null;
        try {
            url = new URL(path);
            // This first connection on the domain URL is replaced when an IP is found, and dropped
            // when none is.
            conn = (HttpURLConnection) url.openConnection();
            String ip = httpdns.getIpByHostAsync(url.getHost());
            if(ip != null){
                Log.d(TAG, "Get IP: " + ip +  " for host: " + url.getHost() + " from HTTPDNS successfully!");
                String new_url = path.replaceFirst(url.getHost(), ip);
                conn = (HttpURLConnection) new URL(new_url).openConnection();
                Log.d("recursiveRequest==++%s", headers.toString());
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                // 将Host请求头设置为域名
                conn.setRequestProperty("Host", url.getHost());

                // Connect and read timeouts are 30 seconds each.
                conn.setConnectTimeout(30 * 1000);
                conn.setReadTimeout(30 * 1000);
                // Automatic redirects are off, so each hop goes back through HTTPDNS and gets its
                // own Host header.
                conn.setInstanceFollowRedirects(false);
                if (conn instanceof HttpsURLConnection) {
                    final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) conn;
                    ((HttpsURLConnection) conn).setSSLSocketFactory(new WebviewTlsSniSocketFactory(httpsURLConnection));
                    // The verifier checks the certificate against the Host header, or against the
                    // URL host when there is none, so an IP-based URL can still pass.
                    httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            String host = httpsURLConnection.getRequestProperty("Host");
                            if (null == host) {
                                host = httpsURLConnection.getURL().getHost();
                            }
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                        }
                    });
                }
                int responseCode = HttpURLConnection.HTTP_OK;
                // Reading the response code sends the request; the HTTP_OK set on the line above
                // is always overwritten.
                responseCode = conn.getResponseCode();
                if (this.needRedirect(responseCode)) {

                    // Any redirect on a request with a Cookie header ends the chain with null.
                    if(this.containCookie(headers)) {
                        return null;
                    }
                    String location = conn.getHeaderField("Location");
                    if (location == null) {
                        location = conn.getHeaderField("location");
                    }
                    if (location != null) {
                        if (!(location.startsWith("http://") || location
                                .startsWith("https://"))) {
                            //某些时候会省略host，只返回后面的path，所以需要补全url
                            URL originUrl = new URL(path);
                            String schemaAndHost = originUrl.getProtocol() + "://"+originUrl.getHost();
                            location = schemaAndHost + location;
                        }
                        Log.e(TAG, "code:" + responseCode + "; location:" +  location + "; path" + path);
                        // asign location to path and redirect
                        return recursiveRequest(location, headers, path);
                    } else {
                        return null;
                    }
                } else {
                    //Request successfully
                    Log.e(TAG, "redirect finish");
                }
            } else {
                // With no HTTPDNS address yet, no request is made and the result is null.
                conn = null;
            }

        } catch (MalformedURLException e) {
            Log.w(TAG,"recursiveRequest MalformedURLException");
            conn = null;
        } catch (IOException e) {
            Log.w(TAG, "recursiveRequest IOException");
            conn = null;
        } catch (Exception e) {
            Log.w(TAG, "unknow exception");
            conn = null;
        }
        return conn;
    }


    /**
     * 判断是否是3xx跳转
     */
    private boolean needRedirect(int responseCode) {
        // Any code from 300 to 399 counts, so a 304 is treated as a redirect and, lacking a
        // Location, yields null.
        if (responseCode >= 300 && responseCode < 400) {
            return true;
        }
        return false;
    }

    /**
     * header中是否含有Cookie字段
     *
     * @param header 请求中的header
     * @return true：包含Cookie false：不包含Cookie
     */
    private boolean containCookie(final Map<String, String> header){
        // Keys are matched by case-sensitive substring, so "Cookie" and "Set-Cookie" match but
        // "cookie" does not.
        Iterator<Map.Entry<String, String>> entries = header.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            if (entry.getKey().contains("Cookie")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取数据Mime
     */
    private String getMime(String contentType) {
        if (contentType == null) {
            return null;
        }
        // Keeps the part before the first semicolon: "text/html; charset=utf-8" gives "text/html",
        // and a value without parameters is returned whole.
        return contentType.split(";")[0];
    }

    /**
     * 解析charset
     */
    private String getCharset(String contentType) {
        if (contentType == null) {
            return null;
        }
        String charset = null;
        // Only the second segment is read, and it is not trimmed. "text/html; charset=utf-8" gives
        // "utf-8", "text/html" gives null, and "text/html; boundary=x" gives "x".
        String[] values = contentType.split(";");
        if (values.length <= 1) {
            return null;
        }

        String value = values[1];
        if (!value.contains("=")) {
            return null;
        }
        charset = value.substring(value.indexOf("=") + 1);
        return charset;
    }

    /**
     * 是否是二进制资源
     */
    private boolean isBinaryRes(String contentType) {
        // Tests the prefix of the top-level type. Unlike the two helpers above, a null content
        // type throws.
        return contentType.startsWith("image") || contentType.startsWith("audio") || contentType.startsWith("video");
    }

    @Override
    public void shareClick(String type) {
        // Called by SignShareDialog when the user shares; the flag is consumed in the next
        // onResume.
        shareclick = true;
    }

    public boolean shareclick = false;

    @Override
    public void onResume() {
        super.onResume();

        // After an image share the app usually leaves for the share target. On the return here,
        // the page gets {"res":true} once through the saved callback and the flag is cleared, so
        // later resumes send nothing.
        JSONObject args = new JSONObject();
        try {
            args.put("res", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mCallback != null) {
            if (shareclick) {
                mCallback.onSuccess(args.toString());
                shareclick = false;
            }

        }
    }
}
