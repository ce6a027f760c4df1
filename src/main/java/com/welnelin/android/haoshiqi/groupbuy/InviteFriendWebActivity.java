/*
 * Shows a group-buy invite page in a WebView and links it to native sharing and order
 * confirmation. onPostCreate wires the header and action buttons, reads the order id, pin event id
 * and lucky flag from the intent, sets up the WebView, loads the intent's share URL with extra
 * query values, and then requests the invite model. When the model arrives it may open the share
 * sheet on its own, and it supplies the page URL if the intent gave none. Pages call back through
 * "haoshiqi" links caught in shouldOverrideUrlLoading, which open order confirmation or sharing.
 * The shareUrl and model fields are shared by all these paths, and model stays null until the
 * request succeeds.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.InviteWebRequest;
import com.welnelin.android.haoshiqi.apirequest.OrderInitRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.UrlProvider;
import com.welnelin.android.haoshiqi.laboratory.Laboratory;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ShareInfo;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.model.order.OrderInfo;
import com.welnelin.android.haoshiqi.order.OrderConfirmActivity;
import com.welnelin.android.haoshiqi.product.batch.DWDShareUtils;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.cookie.Cookie;

import java.net.URI;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**********************************
 * @项目名称: HaoShiQi-Android
 * @包名: com.welnelin.android.haoshiqi.groupbuy
 * @类描述: 分享邀请支付-webview
 **********************************/
public class InviteFriendWebActivity extends BaseActivity {
    /**
     * Intent extra keys read in onPostCreate; the PIN_EVENT_ID value may arrive as either an int
     * or a long.
     */
    public static final String ORDER_ID = "order_id";
    public static final String PIN_EVENT_ID = "pin_event_id";
    public static final String IS_LUCKY = "is_lucky";
    public static final String SHARE_URL = "share_url";

    /**
     * Created INVISIBLE in onPostCreate and shown only once onPageFinished fires.
     */
    public WebView webView;
    public RelativeLayout headLayout;
    public Button btnAction;
    public long orderID;
    public long pinEventId;
    /**
     * Appended verbatim as the isLucky query value on every URL built here; 0 when the extra is
     * missing.
     */
    public int isLucky;
    /**
     * The URL actually loaded, with its query values added and passed through UrlProvider.parse.
     * Share actions use it as the source link and a login event reloads it. It stays empty when
     * the intent had none, until getData fills it from the model.
     */
    public String shareUrl;

    /**
     * Replaced on each getData call and cancelled in whenDestroy.
     */
    public InviteWebRequest request;
    public OrderInitRequest orderInitRequest;

    /**
     * Null until InviteWebRequest succeeds, so every click and link handler checks it before use.
     */
    public InviteWebModel model;

    /**
     * Built lazily by showWebLoadDialog, shown only when the model supplies the URL, and dismissed
     * in onPageFinished.
     */
    public Dialog webLoadDialog;


    @Override
    public void onCreate() {
        // Only the header is looked up here so onResume can recolor it; every other view is found
        // in onPostCreate.
        setContentView(R.layout.activity_invite_friend_web);
        headLayout = findViewById(R.id.in_header);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在UI线程执行
    public void onNotifyEvent(NotifyEvent event) {
        // After a login event the current URL is parsed again and reloaded; if no URL has been
        // loaded yet, nothing happens.
        if (event.getEventType() == NotifyEvent.LOGIN_EVENT) {
            if (!TextUtils.isEmpty(shareUrl)) {
                shareUrl = UrlProvider.parse(shareUrl);
                webView.loadUrl(shareUrl);
            }
        }
    }

    @Override
    public void onPostCreate() {
         TextView titleTxt = findViewById(R.id.tv_title_product);
         titleTxt.setText(R.string.two_grop_buy_title);
         FrameLayout layoutBack = findViewById(R.id.layout_back_product);
         FrameLayout layoutMenu = findViewById(R.id.layout_menu_product);
         layoutBack.setOnClickListener(new OnClickListenerWithCheck() {
             @Override
             public void onTrulyClick(View v) {
                 onBackPressed();
             }
         });
         layoutMenu.setOnClickListener(new OnClickListenerWithCheck() {
             @Override
             public void onTrulyClick(View v) {
                 // Taps before the model arrives do nothing. Otherwise all three channel links are
                 // pointed at the loaded URL before sharing. Status 1 adds a tip built from
                 // restCount (restCount 2 fills the share_tip placeholder with 2); any other
                 // status opens the plain share sheet.
                 if (model != null) {
                     ShareInfo shareInfo = model.getShareInfo();
                     shareInfo.wechat.sourceLink = shareUrl;
                     shareInfo.mobileQQ.sourceLink = shareUrl;
                     shareInfo.firendsZone.sourceLink = shareUrl;
                     if (model.getPinEventStatus() == 1) { // 开团中，邀请好友
                         DWDShareUtils.shareWithTip(InviteFriendWebActivity.this,
                                 model.getShareInfo(), String.format(getString(R.string.share_tip), model.getRestCount()),
                                 shareUrl, 1);
                     } else { // 确认订单分享
                         DWDShareUtils.showShare(InviteFriendWebActivity.this,
                                 model.getShareInfo(), shareUrl, 1);
                     }
                 }

             }
         });

        webView = findViewById(R.id.webview);
        // Kept hidden until the WebViewClient's onPageFinished makes it visible.
        webView.setVisibility(View.INVISIBLE);
        btnAction = findViewById(R.id.btn_action);
        btnAction.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // actionType 1 starts the order with pin event 0, and any other value passes the
                // model's pinEventId. The local variable shadows the pinEventId field.
                if (model != null) {
                    long pinEventId = 0;
                    if (model.getActionType() == 1) {
                        pinEventId = 0;
                    } else {
                        pinEventId = model.getPinEventId();
                    }
                    doOrderInit(model.getSkuId(), model.getSkuAmount(), model.getPinActivitiesId(), pinEventId, model.getOrderType());
                }
            }
        });

        orderID = getIntent().getLongExtra(ORDER_ID, 0);
        // getIntExtra returns the default 0 when the extra was stored as a long, so the long read
        // follows. For example, a caller putting 42L gets 0 from the int read and then 42 from the
        // long read.
        pinEventId = getIntent().getIntExtra(PIN_EVENT_ID, 0);
        if (pinEventId == 0) {
            pinEventId = getIntent().getLongExtra(PIN_EVENT_ID, 0);
        }
        isLucky = getIntent().getIntExtra(IS_LUCKY, 0);

        // 初始化webview
        initWebView();

        // 加载url
        shareUrl = getIntent().getStringExtra(SHARE_URL);
        // initWebView has already run at this point, so the client, settings and copied cookies
        // are in place before the first load.
        if (!TextUtils.isEmpty(shareUrl)) {
            //拼接渠道来源
            URI.create(shareUrl);
            // Assumes the URL already has a query. For example, "...?id=5" with token T and
            // isLucky 0 becomes "...?id=5&shareSource=1&token=T&isLucky=0".
            shareUrl = shareUrl + "&shareSource=1&token=" + User.getToken() + "&isLucky=" + isLucky;
            shareUrl = UrlProvider.parse(shareUrl);
            webView.loadUrl(shareUrl);
        }

        // Runs even when the intent supplied the URL; in that case the model only feeds sharing
        // and ordering and does not replace the page.
        getData();
    }

    @Override
    public void whenDestroy() {
        // Cancels any request still in flight.
        if (request != null) {
            request.cancelRequest();
        }
        if (orderInitRequest != null) {
            orderInitRequest.cancelRequest();
        }
    }

    /**
     * 获取web数据.
     */
    private void getData() {
        // Cancels the earlier request so that only one callback writes model.
        if (request != null) {
            request.cancelRequest();
        }
        request = new InviteWebRequest(new DataCallback<Envelope<InviteWebModel>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failed request closes the activity after the toast.
                ToastUtils.makeToast(errorMessage);
                finish();
            }

            @Override
            public void onSuccess(Envelope<InviteWebModel> data) {
                if (data.isSuccess()) {
                    model = data.data;
                    // The share sheet opens by itself only when the user owns or has joined the
                    // event and the status is 1.
                    if ((model.isOwner() || model.getIsJoin() != InviteWebModel.NOT_JOIN)
                            && (model.getPinEventStatus() == 1)) { // 开团中，邀请好友
                        ShareInfo shareInfo = data.data.getShareInfo();
                        DWDShareUtils.shareWithTip((Activity) InviteFriendWebActivity.this, shareInfo,
                                String.format(getString(R.string.share_tip), model.getRestCount()),
                                shareUrl, 1);
                    }

                    String url = model.getShareUrl();
                    // Only used when the intent gave no URL. The token and isLucky are appended
                    // only for a non-empty token, so a logged-out user loads the model URL with
                    // only the parse applied.
                    if (TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(url)) {
                        String token = User.getToken();
                        if (!TextUtils.isEmpty(token)) {
                            url += "&token=" + token + "&isLucky=" + isLucky;
                        }
                        showWebLoadDialog();
                        url = UrlProvider.parse(url);
                        shareUrl = url;
                        webView.loadUrl(url); //初次加载
                    }
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                }
            }
        });
        // Both ids default to 0 when their extras are absent.
        request.setOrderId(orderID);
        request.setPinActivityId(pinEventId);
        request.setTarget(this);
        request.doRequest(this);
    }

    /**
     * 初始化Webview.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // Remote debugging requires API 19+ and the Laboratory flag.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Laboratory.isWebViewDebugEnable()) {
                webView.setWebContentsDebuggingEnabled(true);
            }
        }
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true); //开启本地DOM存储
        // App cache is capped at 8 MiB (8 * 1024 * 1024 bytes) under the app's cache directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        String ua = settings.getUserAgentString();
        // Adds " DWD_HSQ/" and the app version to the default user agent string.
        settings.setUserAgentString(ua + " DWD_HSQ/" + PhoneUtils.getVersionName(this)); //自定义user-agent
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // Cookies are copied into the WebView before any loadUrl, so the first request already
        // carries them.
        syncCookie();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Undoes the image block set in onPageStarted, so network images load only after
                // the document has finished.
                if (view != null && view.getSettings().getBlockNetworkImage()) {
                    view.getSettings().setBlockNetworkImage(false);
                }
                super.onPageFinished(view, url);
                // Runs on every page finish, including later navigations; dismissing when no
                // dialog exists does nothing.
                webView.setVisibility(View.VISIBLE);
                dismissWebLoadDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (view != null && !view.getSettings().getBlockNetworkImage()) {
                    view.getSettings().setBlockNetworkImage(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with the app scheme are handled natively, and returning true keeps the
                // WebView from loading them.
                if (url.startsWith("haoshiqi")) {
                    try {
                        Uri uri = Uri.parse(url);
                        // The last path segment selects the action; for example, a link ending in
                        // "/couplesconfirmorder?skuId=7" yields "couplesconfirmorder".
                        String host = uri.getLastPathSegment();
                        if ("couplesconfirmorder".equals(host)) { //确认订单
                            String skuId = uri.getQueryParameter("skuId");
                            String skuAmount = uri.getQueryParameter("skuAmount");
                            String pid = uri.getQueryParameter("pinActivityId");
                            String pinEventId = uri.getQueryParameter("pinEventId");
                            String orderTypeStr = uri.getQueryParameter("orderType");
                            int orderType;
                            // orderType defaults to 3 when the link omits it.
                            if (!TextUtils.isEmpty(orderTypeStr)) {
                                orderType = Integer.valueOf(orderTypeStr);
                            } else {
                                orderType = 3;
                            }
                            // A missing pinEventId becomes 0. For example, skuId=7, skuAmount=1
                            // and pinActivityId=3 with no pinEventId or orderType calls
                            // doOrderInit(7, 1, 3, 0, 3).
                            if (TextUtils.isEmpty(pinEventId)) {
                                doOrderInit(Integer.valueOf(skuId), Integer.valueOf(skuAmount),
                                        Integer.valueOf(pid), 0, orderType);
                            } else {
                                doOrderInit(Integer.valueOf(skuId), Integer.valueOf(skuAmount),
                                        Integer.valueOf(pid), Long.valueOf(pinEventId), orderType);
                            }
                        } else if ("webshare".equals(host)) { //邀请好友
                            // Same share flow as the header menu button.
                            if (model != null) {
                                ShareInfo shareInfo = model.getShareInfo();
                                shareInfo.wechat.sourceLink = shareUrl;
                                shareInfo.mobileQQ.sourceLink = shareUrl;
                                shareInfo.firendsZone.sourceLink = shareUrl;
                                if (model.getPinEventStatus() == 1) {
                                    DWDShareUtils.shareWithTip(InviteFriendWebActivity.this, model.getShareInfo(),
                                            String.format(getString(R.string.share_tip), model.getRestCount()), shareUrl, 1);
                                } else {
                                    // 确认订单分享
                                    DWDShareUtils.showShare(InviteFriendWebActivity.this,
                                            model.getShareInfo(), shareUrl, 1);
                                }
                            }
                        } else {
                            JumpService.jump(url);
                        }
                    } catch (Exception e) {
                        JumpService.jump(url);
                    }
                    return true;
                }
                // Other schemes go to the default handling, which lets the WebView load the page.
                return super.shouldOverrideUrlLoading(view, UrlProvider.parse(url));
            }
        });
    }


    /**
     * Opens order confirmation from ids alone. skuId is sent as a String while the others stay
     * numeric, and a pinEventId of 0 means no existing pin event.
     */
    private void doOrderInit(int skuId, int amount, int pinActivityId, long pinEventId, int orderType) {
        Intent skuDetailIntent = new Intent(this, OrderConfirmActivity.class);
        skuDetailIntent.putExtra("is_group_buy", true);
        skuDetailIntent.putExtra("order_type", orderType);
        skuDetailIntent.putExtra("pin_activity_id", pinActivityId);
        skuDetailIntent.putExtra("pin_event_id", pinEventId);
        skuDetailIntent.putExtra("skuId", String.valueOf(skuId));
        skuDetailIntent.putExtra("order.amount", amount);
        startActivity(skuDetailIntent);
    }

    /**
     * Called by OrderInfoCallback with server order data. It toasts and stops if model is null,
     * and otherwise fixes order_type at 3 and takes the pin activity id from model.
     */
    final void gotoOrderConfirmActivity(OrderInfo orderInfo, long pinEventId) {
        if (model == null) {
            ToastUtils.makeToast("数据错误");
            return;
        }
        Intent skuDetailIntent = new Intent(this, OrderConfirmActivity.class);
        skuDetailIntent.putExtra("orderInfoTag", orderInfo);
        skuDetailIntent.putExtra("is_group_buy", true);
        skuDetailIntent.putExtra("order_type", 3);
        skuDetailIntent.putExtra("pin_activity_id", model.getPinActivitiesId());
        skuDetailIntent.putExtra("pin_event_id", pinEventId);
        startActivity(skuDetailIntent);
    }

    /**
     * 显示加载动画.
     */
    private void showWebLoadDialog() {
        // The dialog is built once and reused by later calls.
        if (webLoadDialog == null) {
            webLoadDialog = new Dialog(this, R.style.webload_dialog_theme);
            View view = View.inflate(this, R.layout.item_web_load_dialog, null);
            webLoadDialog.setContentView(view);
        }
        try {
            webLoadDialog.show();
        } catch (Exception e) {
            webLoadDialog = null;
        }
    }

    /**
     * Copies cookies from the HTTP client's persistent store into the WebView CookieManager, but
     * only for cookies whose domain appears in the share URL.
     */
    private void syncCookie() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        PersistentCookieStore cookieStore = new PersistentCookieStore(DWDApplication.getInstance());
        List<Cookie> cookies = cookieStore.getCookies();
        // Reads the extra directly because the shareUrl field is not set yet when initWebView
        // runs.
        String shareUrl = getIntent().getStringExtra(SHARE_URL);
        if (cookies != null && !TextUtils.isEmpty(shareUrl)) {
            for (int i = 0; i < cookies.size(); i++) {
                if (cookies.get(i) == null || cookies.get(i).getDomain() == null) {
                    continue;
                }
                // Plain substring match: a domain string found anywhere in the URL counts, and
                // entries with a null cookie or domain are skipped.
                if (shareUrl.contains(cookies.get(i).getDomain())) {
                    //name=value;path=...;domain=...
                    String cookie = cookies.get(i).getName() + "=" + cookies.get(i).getValue() + ";";
                    cookie += "path=" + cookies.get(i).getPath() + ";";
                    cookie += "domain=" + cookies.get(i).getDomain();
                    if (cookies.get(i).isSecure()) {
                        cookie += ";secure";
                    }
                    syncHttpCookieToCookieManager(cookie, cookies.get(i).getDomain());
                }
            }
        }
    }

    /**
     * The first argument is the full cookie string and the second is the domain used as the URL
     * key. A null cookie string or an empty share URL extra returns early.
     */
    private void syncHttpCookieToCookieManager(String url, String urlHost) {
        if (url == null) {
            return;
        }
        // createInstance must come before the CookieSyncManager.getInstance call in the
        // pre-Lollipop branch, because getInstance throws IllegalStateException otherwise.
        CookieSyncManager.createInstance(DWDApplication.getInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (TextUtils.isEmpty(getIntent().getStringExtra(SHARE_URL))) {
            return;
        } else {
            // Before Lollipop the cookie is set and synced at once; from Lollipop on, setCookie
            // runs asynchronously and its result is ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setCookie(urlHost, url);
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.setCookie(urlHost, url, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                    }
                });
            }
        }
    }

    /**
     * 取消动画.
     */
    private void dismissWebLoadDialog() {
        try {
            // If dismiss throws, the reference is dropped.
            if (webLoadDialog != null) {
                webLoadDialog.dismiss();
            }
        } catch (Exception e) {
            webLoadDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header color is reapplied on every resume, not just once at creation.
        ViewUtils.forceSetBackgroundColor(headLayout, R.color.new_white_bar);
    }
}
