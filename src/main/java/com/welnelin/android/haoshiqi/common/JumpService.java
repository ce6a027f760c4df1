/*
 * Routes link strings to the app's own screens, an in-app or outside web browser, or an external
 * app. jump(String, int) parses the uri into a Scheme and records any spm tracking value. It then
 * picks a branch: app-scheme links known to SchemaKeyMap; non-web or app-host links, which
 * HSQFlutterJump may take first and getTargetIntent otherwise resolves; whitelisted web links; and
 * all other links. getTargetIntent strips slashes, sends login-only paths to "login" for
 * signed-out users, applies RouteMapped aliases and returns a Result holding either an Intent or a
 * handled flag. The jump overloads without a Context start screens from the application's top
 * Activity.
 */
package com.welnelin.android.haoshiqi.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.about.AboutActivity;
import com.welnelin.android.haoshiqi.about.SettingActivity;
import com.welnelin.android.haoshiqi.base.tools.SchemaKeyMap;
import com.welnelin.android.haoshiqi.browser.OutsideWebBrowserActivity;
import com.welnelin.android.haoshiqi.browser.WebBrowserActivity;
import com.welnelin.android.haoshiqi.groupbuy.GroupBuyOrderActivity;
import com.welnelin.android.haoshiqi.groupbuy.GroupCouponSkuListActivity;
import com.welnelin.android.haoshiqi.groupbuy.GroupSearchResultActivity;
import com.welnelin.android.haoshiqi.groupbuy.InviteFriendWebActivity;
import com.welnelin.android.haoshiqi.history.view.HistoryActivity;
import com.welnelin.android.haoshiqi.home.newhome.MainGroupActivity;
import com.welnelin.android.haoshiqi.luckdraw.LuckDrawGoodsDetailActivity;
import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.newversion.activity.LuckDrawListActivity;
import com.welnelin.android.haoshiqi.order.HelpOrderConfirmActivity;
import com.welnelin.android.haoshiqi.order.OrderAllActivity;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.profile.usertask.UserTaskActivity;
import com.welnelin.android.haoshiqi.search.SearchActivity;
import com.welnelin.android.haoshiqi.search.similar.SimilarityActivity;
import com.welnelin.android.haoshiqi.shopcar.buy.view.OrderConfirmActivity;
import com.welnelin.android.haoshiqi.shopcar.fullreduceview.FullReduceActivity;
import com.welnelin.android.haoshiqi.shopcar.view.ShopCarActivity;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.user.OneclickLoginActivity;
import com.welnelin.android.haoshiqi.user.address.AddressListActivity;
import com.welnelin.android.haoshiqi.user.discount.DiscountActivity;
import com.welnelin.android.vendor.share.ShareConst;
import com.welnelin.android.vendor.share.ShareUtils;
import com.welnelin.android.vendor.share.model.ShareInfo;

import timber.log.Timber;

public class JumpService {
    /**
     * Paths, compared after their slashes are removed, whose screens need a signed-in user;
     * getTargetIntent replaces any of them with "login" while User.isLogged() is false.
     */
    public static final String[] needLoginPath = new String[]{
            "view-history",
            "coupon-list",
            "order-commit",
            "order-commit2",
            "order-list",
            "couple-order-list",
            "couple-share",
            "service",
            "shopping-cart",
    };

    /**
     * Builds the Intent for a path without starting it. A handled Result means the caller must do
     * nothing more, because the link was already acted on, mapped to an empty alias or lacked
     * required data. A Result whose intent is null means no case matched, and jump then falls back
     * to a browser or an outside-scheme prompt.
     */
    @SuppressLint("WrongConstant")
    public static Result getTargetIntent(Context context, Scheme scheme, String path) {
        Intent intent = null;
        if (!TextUtils.isEmpty(path)) {
            // Every slash is removed, not only the leading one, so "/couple-detail" becomes
            // "couple-detail"; jump has already dropped a "/vN" segment, so "/v2/service" arrives
            // as "/service" and ends as "service".
            path = path.replace("/", "");
        }

        // 需要登录的页面，未登录时改为跳转登录页
        for (String item : needLoginPath) {
            // The login check runs before the RouteMapped lookup, so it matches the incoming path
            // and not the alias it may map to.
            if (item.equals(path)) {
                if (!User.isLogged()) {
                    path = "login";
                    break;
                }
            }
        }

        // A RouteMapped entry renames the path, and one that maps to an empty value ends routing
        // with a handled Result, so nothing opens; any exception here is swallowed and routing
        // continues with the path as it stood.
        try {
            if (RouteMapped.RouteMapping.containsKey(path)) {
                path = RouteMapped.RouteMapping.get(path);
                if (TextUtils.isEmpty(path)) {
                    return new Result(false);
                }
            }
        } catch (Throwable e) {
        }

        switch (path) {
            // The tab pages reuse MainActivity with a "target" extra naming the tab;
            // FLAG_ACTIVITY_CLEAR_TOP closes the screens above an existing MainActivity instead of
            // stacking a new one.
            case "index": // 首页
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("target", "index");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "category": // 分类
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("target", "category");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "new-product": // 上新
                intent = new Intent(context, MainGroupActivity.class);
                intent.putExtra("target", "new-product");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "profile": // 我的
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("target", "profile");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "special-zone": // 首页专区
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("target", "special-zone");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            // The same "id" parameter goes out twice, as the int "sku_id" and as its string form
            // "id"; String.valueOf turns a null page_source or progressOptimize into the text
            // "null".
            case "detail": // 商品详情
                intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("sku_id", scheme.getInt("id"));
                intent.putExtra("tag_sku_type", scheme.getInt("type")); // 统计SkuType
                intent.putExtra("id", String.valueOf(scheme.getInt("id")));
                intent.putExtra("module_name_class1", scheme.getString("module_name_class1", ""));
                intent.putExtra("module_name_class2", scheme.getString("module_name_class2", ""));
                intent.putExtra("page_source", String.valueOf(scheme.getString("page_source")));
                intent.putExtra("progressOptimize", String.valueOf(scheme.getString("progressOptimize")));
                break;
            case "full-reduction": // 满减详情
                intent = new Intent(context, FullReduceActivity.class);
                intent.putExtra("id", scheme.getString("id"));
                intent.putExtra("merchantId", scheme.getString("merchantId"));
                break;
            case "couple-detail": // 拼团商品详情
                // Group-buy details open the same ProductDetailActivity as "detail", but with
                // activity_id and product_id extras in place of sku_id.
                intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("activity_id", scheme.getInt("id"));
                intent.putExtra("product_id", scheme.getInt("productId"));
                intent.putExtra("requestId", scheme.getString("requestId"));
                intent.putExtra("module_name_class1", scheme.getString("module_name_class1"));
                intent.putExtra("module_name_class2", scheme.getString("module_name_class2"));
                intent.putExtra("page_source", String.valueOf(scheme.getString("page_source")));
                break;
            case "search": // 搜索首页
                intent = new Intent(context, SearchActivity.class);
                break;
            case "couple-search-list": // 拼团分类搜索结果
                intent = new Intent(context, GroupSearchResultActivity.class);
                intent.putExtra("keyword", scheme.getString("q"));
                intent.putExtra("tagCatogory", scheme.getString("category"));
                intent.putExtra("clickPageName", "");
                intent.putExtra("pageName", scheme.getString("pageName"));
                intent.putExtra("keywordType", scheme.getString("keywordType"));
                break;
            case "view-history": // 浏览足迹
                intent = new Intent(context, HistoryActivity.class);
                break;
            case "login": // 登录
                // Paths from needLoginPath land here for signed-out users; the one-click screen is
                // used only when User.canOneKeyLogin() allows it.
                if (User.canOneKeyLogin()) {
                    intent = new Intent(context, OneclickLoginActivity.class);
                } else {
                    intent = new Intent(context, LoginQuickActivity.class);
                }
                break;
            case "my-task": // 我的任务
                intent = new Intent(context, UserTaskActivity.class);
                break;
            case "address-list": // 地址列表
                intent = new Intent(context, AddressListActivity.class);
                break;

            // 我的 - 设置
            case "setup":
                intent = new Intent(context, SettingActivity.class);
                break;
            // 我的 - 关于我们
            case "aboutUsPage":
                intent = new Intent(context, AboutActivity.class);
                break;
            case "lottery-list":
                intent = new Intent(context, LuckDrawListActivity.class);
                break;
            case "lottery-detail": // 试用游戏详情
                intent = new Intent(context, LuckDrawGoodsDetailActivity.class);
                intent.putExtra("activity_id", scheme.getInt("id"));
                break;
            case "openapp":
                // Every "type", known or not, ends with a handled Result, so the caller never
                // falls back to a browser for this path; only "wxmini" performs an action.
                switch (scheme.getString("type", "")) {
                    case "wxmini":
                        // The app id is kept in the static ShareConst.appId, so it stays set after
                        // this call; an empty parameter is replaced by the fixed default.
                        ShareConst.appId = scheme.getString("app_id"); // 微信小程序 app id
                        if (TextUtils.isEmpty(ShareConst.appId)) {
                            ShareConst.appId = "YOUR_WX_APP_ID";
                        }
                        // The launch happens only when share channel 2 is available, otherwise
                        // nothing opens but the Result is still handled; the cast requires context
                        // to be an Activity, which jump(String, int) supplies.
                        if (ShareUtils.isShareChannelAvailable(context, 2)) {
                            ShareInfo info = new ShareInfo();
                            info.userName = scheme.getString("user_name"); // 微信小程序 原始ID
                            info.path = scheme.getString("path"); // 微信小程序 路径参数
                            ShareUtils.share((Activity) context, info, "weixin_mini_launch");
                        }
                        break;
                }
                return new Result(true);
            case "service": // 客服
                // Re-enters jump with a fixed https address whose host isAppHost does not match,
                // so it opens in the whitelisted or the outside browser; being in needLoginPath,
                // it is reached only when signed in.
                jump("https://ai.alimebot.taobao.com/intl/index.htm?from=" +
                        "YOUR_ALIME_APP_ID");
                return new Result(true);
            case "coupon-sku-list": // 使用该优惠商品列表
                intent = new Intent(context, GroupCouponSkuListActivity.class);
                intent.putExtra("coupon_id", scheme.getString("id"));
                break;
            case "order-commit2": // 下单
                int orderType = scheme.getInt("orderType", 1);
                intent = new Intent(context, OrderConfirmActivity.class);
                String skuList = scheme.getString("skusInfo", "");
                String fastBuy = scheme.getString("isFastBuy", "0");
                if (TextUtils.isEmpty(skuList)) {
                    // A missing or empty skusInfo aborts with a handled Result, so no order screen
                    // opens without items; a present list is URL-decoded before it is passed on.
                    return Result.abort();
                } else {
                    intent.putExtra("skuList", Uri.decode(skuList));
                }
                intent.putExtra("orderType", orderType);
                intent.putExtra("topicType", scheme.getString("topicType", "")); // 专题类型
                intent.putExtra("cardId", scheme.getString("cardId", "")); // 会员卡卡号
                intent.putExtra("templateId", scheme.getString("templateId", "")); // 会员送模板Id
                intent.putExtra("isCheckedMember", scheme.getString("isCheckedMember", "false")); // 是否选中会员送，默认不选中
                // "1" or any casing of "true" counts as fast buy, for example "1" gives "true" and
                // "0" gives "false"; the extra is the string form, not a boolean.
                intent.putExtra("fastBuy", Boolean.toString("1".equals(fastBuy) || (Boolean.parseBoolean(fastBuy)))); // 是否是立即购买
                // page_source is the int 2 here, while the other cases pass it as a string.
                intent.putExtra("page_source", 2);
                intent.putExtra("canChangeNumber", scheme.getInt("canChangeNumber", 1));
                break;
            case "order-commit": // 去下单
                // orderType was declared in the order-commit2 case; switch cases share one scope,
                // so it is only reassigned here.
                orderType = scheme.getInt("orderType", 1);
                // zlFlag "1" selects the help-order screen and forces orderType to 7; any other
                // value uses the order package's OrderConfirmActivity, a different class from the
                // one in order-commit2.
                if (("1").equals(scheme.getString("zlFlag"))) {
                    intent = new Intent(context, HelpOrderConfirmActivity.class);// 助力订单
                    intent.putExtra("activityId", scheme.getInt("activityId"));
                    intent.putExtra("activityEventId", scheme.getInt("eventId"));
                    intent.putExtra("amount", scheme.getInt("amount", 1));
                    orderType = 7;
                } else {
                    intent = new Intent(context, com.welnelin.android.haoshiqi.order.OrderConfirmActivity.class);// 普通订单 / 开团 / 参团
                }

                intent.putExtra("skuId", scheme.getString("skuId"));
                intent.putExtra("order.amount", scheme.getInt("amount", 1));
                intent.putExtra("price", scheme.getString("price"));
                intent.putExtra("order_type", orderType);
                intent.putExtra("pin_activity_id", scheme.getInt("pinActivitiesId", 0));
                intent.putExtra("pin_event_id", scheme.getInt("pinEventId", 0));
                // True only for orderType 2 or 3, so the default 1 and the help order's 7 are not
                // group buys.
                intent.putExtra("is_group_buy", orderType == 2 || orderType == 3);
                break;
            case "order-list":
                intent = new Intent(context, OrderAllActivity.class);
                intent.putExtra("position", scheme.getInt("type", 0));
                break;
            case "couple-order-list":
                intent = new Intent(context, GroupBuyOrderActivity.class);// 拼团订单列表
                intent.putExtra("list_type", scheme.getInt("type", 1));
                break;

            case "couple-share":
                intent = new Intent(context, InviteFriendWebActivity.class);// 邀请好友
                intent.putExtra("share_url", scheme.getString("url"));
                // Both orderId and id are read as long, unlike the int ids of the other cases.
                intent.putExtra("order_id", scheme.getLong("orderId"));
                intent.putExtra("pin_event_id", scheme.getLong("id"));
                break;
            case "similar":
                intent = new Intent(context, SimilarityActivity.class);
                intent.putExtra("skuId", scheme.getInt("skuId"));
                intent.putExtra("page_source", scheme.getString("page_source"));
                break;
            case "shopping-cart":
                // tabbar "1" opens the cart as a MainActivity tab; any other or missing value
                // opens the standalone cart screen.
                if ("1".equals(scheme.getString("tabbar"))) {
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("target", "shopping-cart");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    intent = new Intent(context, ShopCarActivity.class);
                }
                break;
            case "coupon-list":
                intent = new Intent(context, DiscountActivity.class);
                break;
            case "flutter":
                // Reports handled without an Intent, so jump opens nothing further for this path.
                return new Result(true);
        }

        // intent is still null here when no case matched the path.
        return new Result(intent);
    }

    public static void goHome() {
        goHome("index");
    }

    public static void goHome(String target) {
        Activity activity = DWDApplication.getInstance().getTopActivity();
        // With no top Activity, or one that is finishing, the call does nothing.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("target", target);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * 处理跳转
     *
     * @param area 统计区域
     */
    public static void jump(String uri, String area) { //委托方法
        // The tracking area is set before delegating and is not cleared here, even when the jump
        // itself opens nothing.
        TrackSPM.setArea(area);
        jump(uri, -1);
    }

    public static void jump(String uri) { //委托方法
        jump(uri, -1);
    }

    /**
     * Only styleType 2, the in-app browser, and 3, SchemaKeyMap, open anything; other values only
     * update the tracking state. Unlike jump(String, int), it uses the given context, does no
     * route lookup and catches no exceptions.
     */
    public static void jump(Context context, int styleType, String url) {
        Scheme scheme = Scheme.from(Uri.parse(url));
        String spm = scheme.getString("spm");
        TrackSPM spmTrack = TrackSPM.parse(spm);
        if (!spmTrack.isEmpty()) {
            TrackSPM.setCurrent(spmTrack);
        }
        switch (styleType) {
            case 2:
                WebBrowserActivity.startActivity(context, "", url, true, true, spm);
                break;
            case 3:
                SchemaKeyMap.getInstance().startActivity(context, 3, url, spm);
                break;
        }
    }

    /**
     * 处理跳转
     *
     * @param uri   打开的Uri
     * @param flags Intent flags，-1 表示不添加
     */
    public static void jump(String uri, int flags) {
        Activity activity = DWDApplication.getInstance().getTopActivity();
        // A null uri or a missing or finishing top Activity makes the jump a no-op.
        if (uri == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Any exception from parsing or starting a screen is printed and swallowed, so a bad link
        // never reaches the caller.
        try {
            Scheme scheme = Scheme.from(Uri.parse(uri));
            String spm = scheme.getString("spm");
            TrackSPM spmTrack = TrackSPM.parse(spm);
            // A non-empty spm replaces the current tracking position before any screen starts, and
            // is also copied onto a routed Intent below.
            if (!spmTrack.isEmpty()) {
                TrackSPM.setCurrent(spmTrack);
            }

            // Links of the app's own scheme that SchemaKeyMap knows are handed to it; the others
            // (e.g. RouteMapped's "/detail", "/couple-detail", "/v2/service") are routed by path
            // below.
            if ("haoshiqi".equals(scheme.getScheme()) && SchemaKeyMap.getInstance().getSchemaBase(uri) != null) {
                SchemaKeyMap.getInstance().startActivity(activity, uri, spm);
                return;
            } else if (!("http".equals(scheme.getScheme()) || "https".equals(scheme.getScheme()))
                    || isAppHost(scheme.getHost())) {
                String path = scheme.getPath();
                // Only the first "/v" plus digits is dropped, so versioned and plain paths reach
                // the same case.
                path = path.replaceFirst("/v\\d+", "");
                // Flutter routing is tried first, and getTargetIntent is consulted only when it
                // declines the path.
                if (!HSQFlutterJump.canJump(activity, scheme, path)) {
                    Result result = getTargetIntent(activity, scheme, path);
                    // A handled Result means getTargetIntent has already acted or aborted, so
                    // nothing else may open.
                    if (result.handled) {
                        return;
                    }
                    if (result.intent != null) {
                        if (!TextUtils.isEmpty(spm)) {
                            result.intent.putExtra("spm", spm);
                        }
                        // -1 is the no-flags marker; any other value is added to the routed
                        // Intent's own flags.
                        if (flags != -1) {
                            result.intent.addFlags(flags);
                        }
                        activity.startActivity(result.intent);
                        return;
                    } else if ("http".equals(scheme.getScheme()) || "https".equals(scheme.getScheme())) {
                        // No native screen matched: http and https links on an app host fall back
                        // to the in-app browser.
                        WebBrowserActivity.startActivity(activity, "", uri, true, true, spm);
                    } else {
                        // Other schemes open only when RouteMapped.OutsideScheme has a prompt
                        // message for them, and then only after the user confirms the dialog.
                        String openMessage = RouteMapped.OutsideScheme.hasSchemeAndGetMessage(scheme.getScheme());
                        if (!TextUtils.isEmpty(openMessage)) {
                            new AlertDialog.Builder(BaseApplication.getInstance().getTopActivity())
                                    .setMessage(openMessage)
                                    .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // The top Activity is looked up again at click time
                                                // rather than reused; any failure, such as no app
                                                // handling the scheme, is printed and ignored.
                                                BaseApplication.getInstance().getTopActivity()
                                                        .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();

                        } else {
                            Timber.d("Unsupported url: %s", uri);
                        }
                    }
                }
            } else if (CanaryHelper.isDomainWhite(uri)) {
                // Web links on other hosts open in the in-app browser only when CanaryHelper
                // whitelists them.
                WebBrowserActivity.startActivity(activity, "", uri, true, true, spm);
            } else { // Outside 相关
                // Every other web link opens in the outside browser, which receives no spm.
                OutsideWebBrowserActivity.startActivity(activity, "", uri);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the host, ignoring case, with each entry of the slash-separated list; a null or
     * empty host never matches, and "M.SHOP.EXAMPLE" matches while "shop.example" does not.
     */
    private static boolean isAppHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String item : "m.dev.shop.example/m.beta.shop.example/m.shop.example".split("/")) {
            if (item.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * getTargetIntent's outcome: handled true means stop; otherwise intent is the screen to start,
     * or null when no route matched.
     */
    public static class Result {
        public Intent intent;
        public boolean handled;

        public Result(Intent intent) {
            this.intent = intent;
        }

        public Result(boolean handled) {
            this.handled = handled;
        }

        public Result(Intent intent, boolean handled) {
            this.intent = intent;
            this.handled = handled;
        }

        /**
         * Same as new Result(true): handled with no Intent, used when required parameters are
         * missing.
         */
        public static Result abort() {
            return new Result(true);
        }
    }
}
