/*
 * Bridges Flutter and native Android over one method channel named "hsq_flutter_plugin", in both
 * directions. onMethodCall first answers a small set of lookup keys (host, user agent, request
 * headers, proxy, H5 prefix) straight from a map. It sends every other method name through a
 * switch to a handler that opens an activity, shows a dialog, stores state or calls the backend.
 * Handlers share the nullable activity field, which the ActivityAware callbacks set and clear, so
 * most of them need an attached activity. Handlers that produce a value answer through the
 * MethodChannel.Result, several of them later from location, permission, network or dialog
 * callbacks. Native-to-Flutter calls go the other way through invokeFlutterMethod, which keeps one
 * channel per name on the messenger saved when the engine attaches.
 */
package com.welnelin.android.haoshiqi.flutter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.amap.api.location.AMapLocation;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.BitmapUtils;
import com.welnelin.android.haoshiqi.checkout.CheckoutActivity;
import com.welnelin.android.haoshiqi.checkout.PayWay;
import com.welnelin.android.haoshiqi.comment.CommentActivity;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.CheckFraudUtils;
import com.welnelin.android.haoshiqi.common.CommonRequest;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.groupbuy.MemberHelpDialog;
import com.welnelin.android.haoshiqi.groupbuy.sku.SkuSearchDialogV2;
import com.welnelin.android.haoshiqi.history.HistoryHandler;
import com.welnelin.android.haoshiqi.location.LocationCallback;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.welnelin.android.haoshiqi.location.Navigate;
import com.welnelin.android.haoshiqi.model.Address;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.City;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Label;
import com.welnelin.android.haoshiqi.model.OrderSubmitFormat;
import com.welnelin.android.haoshiqi.model.ProductMemberData;
import com.welnelin.android.haoshiqi.model.ShareInfo;
import com.welnelin.android.haoshiqi.model.ShippingAddress;
import com.welnelin.android.haoshiqi.model.ShopReduce;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.newversion.activity.RefoundActivity;
import com.welnelin.android.haoshiqi.newversion.activity.RefoundDetailActivity;
import com.welnelin.android.haoshiqi.order.OrderAllActivity;
import com.welnelin.android.haoshiqi.order.OrderDeliveryActivity;
import com.welnelin.android.haoshiqi.order.OrderFeedbackListActivity;
import com.welnelin.android.haoshiqi.order.OrderToReceiveActivity;
import com.welnelin.android.haoshiqi.order.utils.ConfirmReceiveDialog;
import com.welnelin.android.haoshiqi.payment.model.PaymentChannel;
import com.welnelin.android.haoshiqi.payment.view.PaymentResultActivity;
import com.welnelin.android.haoshiqi.product.batch.DWDShareUtils;
import com.welnelin.android.haoshiqi.product.model.ActivityPreheatData;
import com.welnelin.android.haoshiqi.product.model.ProductPromotionListModel;
import com.welnelin.android.haoshiqi.product.model.SkuDetailModel;
import com.welnelin.android.haoshiqi.product.widget.AllDiscountDialog;
import com.welnelin.android.haoshiqi.product.widget.DWDServiceDialog;
import com.welnelin.android.haoshiqi.product.widget.MultiplediscountDialog;
import com.welnelin.android.haoshiqi.product.widget.ReduceDialog;
import com.welnelin.android.haoshiqi.search.similar.SimilarityActivity;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOrderInitInfo;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuySkuItem;
import com.welnelin.android.haoshiqi.shopcar.buy.model.DiscountcheckModel;
import com.welnelin.android.haoshiqi.shopcar.buy.view.OrderConfirmActivity;
import com.welnelin.android.haoshiqi.shopcar.model.ChooseSkuBean;
import com.welnelin.android.haoshiqi.shopcar.model.ShopCarList;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.welnelin.android.haoshiqi.tob.LogisticalActivity;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.AccountActivity;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.user.OneclickLoginActivity;
import com.welnelin.android.haoshiqi.user.widget.AddressSelectDialog;
import com.welnelin.android.haoshiqi.user.widget.DeliveryDialog;
import com.welnelin.android.haoshiqi.utils.FloatRange;
import com.welnelin.android.haoshiqi.utils.PermissionRequest;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;
import com.welnelin.android.sku.model.SkuItem;
import com.welnelin.haoshiqi.common.api.OpenAPI;
import com.welnelin.haoshiqi.common.provider.Settings;
import com.welnelin.haoshiqi.common.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.idlefish.flutterboost.FlutterBoost;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 来自flutter与原生通道的类，也是flutter方法的统一处理类
 */
public class HSQFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Static, so every plugin instance shares the same pager. updateHorizontalZones assigns its
     * ranges field directly, so the field must already hold a pager when Flutter sends that call.
     */
    public static HSQFlutterViewPager mainViewPager;
    @Nullable
    public Activity activity;
    /**
     * The incoming channel built in onAttachedToEngine. onDetachedFromEngine clears its handler so
     * no further Dart calls reach this object.
     */
    public MethodChannel channel;
    /**
     * Kept from the engine binding so that invokeFlutterMethod can open outgoing channels by name
     * long after attachment.
     */
    public BinaryMessenger messenger;

    // 保存所有native调用flutter channel的处理器
    public HashMap<String, MethodChannel> nativeChannels;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The messenger is stored before the channel is built because invokeFlutterMethod needs it
        // later. Registering this as handler routes every Dart call on "hsq_flutter_plugin" into
        // onMethodCall.
        messenger = flutterPluginBinding.getBinaryMessenger();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "hsq_flutter_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Headers and base URL are read on every call, even for methods handled by the switch,
        // because the lookup map below is built before dispatch.
        Map<String, String> headers = ApiManager.getHeaderProvider().getHeaders("");
        String baseUrl = ApiManager.getBaseUrl();

        // 要获取的方法
        HashMap<String, Object> params = new HashMap<>();
        // The keys of this map double as method names: a Dart call named "host" returns the host
        // part of the API base URL, "system_params" returns the header map, and so on.
        params.put("host_ip", "");
        params.put("host", Uri.parse(baseUrl).getHost());
        params.put("user_agent", OpenAPI.getUserAgent());
        params.put("system_params", headers);
        params.put("H5_PREFIX", "https://m.shop.example");
        // System.getProperty returns null for an unset property, and string concatenation turns
        // null into "null". With no proxy configured the value is therefore "null:null"; when both
        // are set it becomes "host:port".
        String proxyHost = System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort");

        // Any value containing "null", including the "null:null" case above or one missing half,
        // is sent as an empty string.
        params.put("find_proxy", proxyHost.contains("null") ? "" : proxyHost);
        // Lookup short-circuit: a method whose name is a key here gets its value and returns at
        // once, so these names never reach the switch.
        if (params.containsKey(call.method)) {
            result.success(params.get(call.method));
            return;
        }

        switch (call.method) {
            case "openAppSetting":
                // Opens the system settings page for this app, passing the activity field, which
                // may be null after a detach.
                PermissionManager.openAppSettings(activity);
                break;
            case "closeFlutterPage":
                // Null check because the activity is cleared on detach; the null reply is sent
                // either way so the Dart future completes.
                if (activity != null) {
                    activity.finish();
                }
                result.success(null);
                break;
            case "track":
                this.track(call, result);
                break;
            case "updateUserInfo":
                // A map with exactly one key is taken as a mobile-only update: only the mobile
                // field of the stored login user changes and is saved. Any other map must carry a
                // "userInfo" map holding the full user.
                if (call.arguments instanceof Map) {
                    Map maps = (Map) call.arguments;
                    if (maps.keySet().size() == 1) {
                        //更新手机
                        User user = User.getLoginUser();
                        user.mobile = call.argument("mobile");
                        user.saveUser();
                    } else {
                        // The nested value must be a HashMap; it is turned into JSON through
                        // JSONObject and parsed by Gson into a fresh User, which is saved with the
                        // false flag.
                        HashMap hashMap = (HashMap) maps.get("userInfo");
                        if (hashMap != null) {
                            JSONObject json = new JSONObject(hashMap);
                            String content = json.toString();
                            User user = new Gson().fromJson(content, User.class);
                            user.saveUser(false);
                        }
                    }
                }
                break;
            case "reportError":
                // The arguments must be a String; the message is posted to crash reporting through
                // reportError.
                this.reportError((String) call.arguments);
                break;
            case "user_info":
                this.getUserInfo(result);
                break;
            case "appConfig":
                // The local Config is round-tripped through Gson JSON into a generic map so the
                // channel codec, which takes maps, lists and primitives, can carry it. Gson reads
                // numbers into Object fields as Double, so an integer field 3 reaches Dart as 3.0.
                final Gson gson = new Gson();
                final Map<String, Object> localMaps = (Map<String, Object>) gson.fromJson(gson.toJson(Config.getLocalConfig()), new TypeToken<Map<String, Object>>() {
                }.getType());
                // The instanceof test is also false when Gson yields null, for example when the
                // local config is null and serializes to "null"; the reply is then null and no
                // domain is added.
                if (localMaps instanceof Map) {
                    localMaps.put("hsqH5Domain", "https://m.shop.example");
                }
                result.success(localMaps);
                break;

            case "openOrderList":
                this.openOrderList(call, result);
                break;
            case "openAfterSale":
                this.openAfterSale(call, result);
                break;
            case "openLogin":
                this.openLogin(call, result);
                break;
            case "openAccount":
                this.openAccount(call, result);
                break;
            case "openLink":
                this.openLink(call, result);
                break;
            case "refreshCartCount":
                this.refreshCartCount(result);
                break;
            case "getLocation":
                this.getLocation(result);
                break;
            case "navigate":
                this.navigate(call, result);
                break;
            case "handleOrderSubmit":
                this.handleOrderSubmit(call, result);
                break;
            case "gotoRefundPage":
                this.gotoRefundPage(call, result);
                break;
            case "gotoSubRefundPage":
                this.gotoSubRefundPage(call, result);
                break;
            case "getCity":
                // 获取城市索引
                this.getCity(result);
                break;
            case "showSkuAlert":
                this.showSkuAlert(call, result);
                break;
            case "showSettlement":
                this.showSettlement(call);
                break;
            case "showReduce":
                this.showReduce(call);
                break;
            case "showAddressSelect":
                // The location permission is requested with isForce true, but both outcomes
                // continue to showAddressSelect, so the picker opens whether or not permission is
                // granted; the prompt only comes first.
                requestLocationPermission(true, new PermissionRequest.PermissionListener() {
                    @Override
                    public void onRequestSuccess() {
                        showAddressSelect(call, result);
                    }

                    @Override
                    public void onRequestFail() {
                        showAddressSelect(call, result);
                    }
                });
                break;
            case "shareDetail":
                this.shareDetail(call, result);
                break;
            case "showDetailLabels":
                this.showDetailLabels(call, result);
                break;
            case "detailReminder":
                this.detailReminder(call, result);
                break;
            case "showMoreRecommend":
                showMoreRecommend(call, result);
                break;
            case "showMemberHelpDialog":
                this.showMemberHelpDialog(call, result);
                break;
            case "showDetailCouponList":
                this.showDetailCouponList(call, result);
                break;
            case "gotoRefundDetail":
                this.gotoRefundDetail(call, result);
                break;
            case "saveProductRecord":
                this.saveProductRecord(call, result);
                break;
            case "customUA":
                // Built from the device model and OS release. For model "Pixel 7" on release "14"
                // the reply is " SHOP_APP/5.1.27 (Pixel 7;Android 14;)", with a leading space so
                // it can be appended directly to another agent string.
                result.success(" SHOP_APP/5.1.27 (" + Build.MODEL + ";Android" + " " + Build.VERSION.RELEASE + ";)");
                break;
            case "shumei_device_id":
                this.shumei_device_id(call, result);
                break;
            case "showOrderMerchantDiscountActivity":
                this.showOrderMerchantDiscountActivity(call, result);
                break;
            case "routeServicePage":
                // Users who are not logged in are routed to the login page; logged-in users get
                // the native customer-service session via getCallIm. The null reply is sent in
                // both cases.
                if (!User.isLogged()) {
                    JumpService.jump(RouteMapped.format("/login"));
                } else {// 原生客服会话
                    new CommonRequest().getCallIm();
                }
                result.success(null);
                break;
            case "sendFeedbackImage":
                this.sendFeedBackImage(call, result);
                break;
            case "updateHorizontalZones":
                this.updateHorizontalZones(call, result);
                break;
            case "updatePayWays":
                this.updatePayWays(call, result);
                break;
            case "orderDetailCommon":
                // The "order" map is re-serialized through JSONObject into a Gson Order;
                // requireNonNull throws when the argument is missing. CommentActivity is started
                // for result with request code 25, so its result returns to the hosting activity's
                // onActivityResult.
                HashMap order = call.argument("order");
                JSONObject json = new JSONObject(Objects.requireNonNull(order));
                Order orderResp = new Gson().fromJson(json.toString(), Order.class);
                Intent intent = new Intent(activity, CommentActivity.class);
                intent.putExtra("tagSubOrder", orderResp.skuList);
                intent.putExtra("tagMerchanName", orderResp.merchantName);
                activity.startActivityForResult(intent, 25);
                break;
            case "showOrderReceiveDialog":
                // Same map-to-Order conversion as above, then a receipt-confirmation dialog is
                // shown on the attached activity.
                HashMap received = call.argument("order");
                JSONObject receivedJOSN = new JSONObject(Objects.requireNonNull(received));
                Order receivedOrderResp = new Gson().fromJson(receivedJOSN.toString(), Order.class);
                ConfirmReceiveDialog dialog = new ConfirmReceiveDialog(activity, receivedOrderResp);
                dialog.show();
                break;
            case "checkOrderSuccess":
                // Only an HSQFlutterActivity host can pay; with any other host the call does
                // nothing. Both "checkOrder" and "order" must be present, since each passes
                // through requireNonNull.
                if (activity instanceof HSQFlutterActivity) {
                    HashMap checkOrder = call.argument("checkOrder");
                    HashMap checkOrderMap = Objects.requireNonNull(checkOrder);
                    JSONObject jsonCheck = new JSONObject(checkOrderMap);
                    DiscountcheckModel model = new Gson().fromJson(jsonCheck.toString(), DiscountcheckModel.class);

                    HashMap orderHashMap = call.argument("order");
                    HashMap orderHashMap1 = Objects.requireNonNull(orderHashMap);
                    JSONObject orderJSON = new JSONObject(orderHashMap1);
                    Order order1 = new Gson().fromJson(orderJSON.toString(), Order.class);
                    ((HSQFlutterActivity) activity).doPay(model, order1);
                }
                break;
            case "refundDetail":
                // Here refundId arrives as an Integer and String.valueOf turns it into the extra,
                // so a missing value becomes the text "null". gotoRefundDetail instead expects the
                // id already as a String.
                Integer refundId = call.argument("refundId");
                Intent refundDetail = new Intent(activity, RefoundDetailActivity.class);
                refundDetail.putExtra("id", String.valueOf(refundId));
                activity.startActivity(refundDetail);
                break;
            case "deleteOrderSuccess":
                // setResult only stores the result with action type 24; it reaches the caller when
                // this activity finishes, which this case does not do itself.
                long orderId = call.argument("order_id");
                Intent deleteResultIntent = new Intent();
                deleteResultIntent.putExtra("tagOrderId", orderId);
                deleteResultIntent.putExtra("tagOrderActionType", 24);
                activity.setResult(Activity.RESULT_OK, deleteResultIntent);
                break;
            case "gotoDeliverPage":
                this.gotoDeliverPage(call, result);
                break;
            case "getRecommendValue":
                this.getRecommendValue(call, result);
                break;
            default:
                // Unknown method names are posted to crash reporting as caught exceptions rather
                // than thrown, so the app keeps running.
                this.reportError("未实现flutter方法" + call.method);
                break;
        }
    }

    /**
     * Wrapping the text in an Exception gives the crash report a stack trace from this point while
     * nothing is thrown.
     */
    private void reportError(@NonNull String str) {
        Exception ex = new Exception(str);
        CrashReport.postCatchedException(ex);
    }

    /**
     * 获取用户信息
     *
     * @param result
     */
    private void getUserInfo(@NonNull MethodChannel.Result result) {
        // Builds a reply map from the stored login user. With no user the map is empty, so Dart
        // must read missing keys as logged out.
        User user = User.getLoginUser();
        HashMap<String, Object> params = new HashMap<>();
        if (user != null) {
            params.put("mobile", user.mobile);
            params.put("userId", user.id);
            params.put("userName", user.userName);
            params.put("avatar", user.avatarUrl);
            params.put("token", user.token);
            params.put("is_plus_member", user.isPlusMember);
            // Computed through isMember(), unlike is_plus_member, which is read straight from the
            // field.
            params.put("is_member", user.isMember());
        }
        result.success(params);
    }


    /**
     * 查看我的配送
     *
     * @param call
     * @param result
     */
    private void gotoDeliverPage(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // order_id must arrive as a String and is parsed to long. deliveryWay may be any type; its
        // toString is parsed, and null counts as 0.
        long orderId = Long.parseLong((String) call.argument("order_id"));
        Object deliveryWay = call.argument("deliveryWay");
        int deliveryType = deliveryWay == null ? 0 : Integer.parseInt(deliveryWay.toString());
        Intent intent;
        // Example: deliveryWay 1 opens OrderDeliveryActivity with the id under "tagOrderId"; 0, 2
        // or a missing value opens LogisticalActivity with the id under "order_id". The two
        // screens read different extra keys.
        if (deliveryType == 1) {//团长配送
            intent = new Intent(activity, OrderDeliveryActivity.class);
            intent.putExtra("tagOrderId", orderId);
        } else {//物流配送
            intent = new Intent(activity, LogisticalActivity.class);
            intent.putExtra("order_id", orderId);
        }
        activity.startActivity(intent);
        // The analytics source label depends only on whether the hosting activity is
        // OrderToReceiveActivity.
        String from = activity instanceof OrderToReceiveActivity ? "待收货列表" : "全部订单列表";
        UMengEventUtils.orderViewDelivery(this.getClass().getName(), from);
    }

    /**
     * 获取退款详情
     *
     * @param call
     * @param result
     */
    private void gotoRefundDetail(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // refundId must be a String here; a numeric id from Dart would fail the cast.
        String id = call.argument("refundId");
        Intent refundActivityIntent = new Intent(activity, RefoundDetailActivity.class);
        refundActivityIntent.putExtra("id", id);
        activity.startActivity(refundActivityIntent);
    }

    /**
     * 分享详情
     *
     * @param call
     * @param result
     */
    private void shareDetail(@NonNull MethodCall call, @NonNull MethodChannel.Result
            result) {
        Object arguments = call.arguments;
        // The whole arguments map is converted to ShareInfo through JSONObject and Gson, then
        // shown with the fixed source label and type 0.
        JSONObject json = new JSONObject((Map) arguments);
        ShareInfo master = new Gson().fromJson(json.toString(), ShareInfo.class);
        DWDShareUtils.showShare(activity, master, "普通详情", 0);
    }

    /**
     * 显示服务说明
     *
     * @param call
     * @param result
     */
    private void showDetailLabels(@NonNull MethodCall call, @NonNull MethodChannel.Result
            result) {
        // The arguments are a list whose items must each be a HashMap; every item is turned into a
        // Label before the service dialog opens with the base dialog theme.
        List labels = (List) call.arguments;
        ArrayList<Label> list = new ArrayList();

        for (Object object : labels) {
            HashMap hashMap = (HashMap) object;
            JSONObject json = new JSONObject(hashMap);
            Label label = new Gson().fromJson(json.toString(), Label.class);
            list.add(label);
        }
        new DWDServiceDialog(activity, R.style.base_dialog_theme).show(list);
    }

    /**
     * 订阅或取消活动提醒
     *
     * @param call
     * @param result
     */
    private void detailReminder(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Notifications are checked first. When they are off no subscription request is sent; a
        // dialog pointing to the notification settings is shown instead.
        boolean isEnbaled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if (isEnbaled) {
            JSONObject json = new JSONObject((Map) call.arguments);
            String content = json.toString();
            final ActivityPreheatData data = new Gson().fromJson(content, ActivityPreheatData.class);
            HashMap<String, String> params = new HashMap<>();
            // activityType is fixed to "4". subscribe is "2" when the item is currently
            // subscribed, meaning cancel, and "1" otherwise. Example: isSubscribe true sends "2";
            // a successful res true flips the state to false and shows the cancel toast.
            params.put("activityId", String.valueOf(data.getTopicId()));
            params.put("activityType", "4");
            params.put("subscribe", data.isSubscribe() ? "2" : "1");
            // JSONObject.get throws JSONException when "sku_id" is absent; the exception is
            // printed and the request goes out without itemId.
            try {
                params.put("itemId", String.valueOf(json.get("sku_id")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every outcome, success or error, replies with the current subscription state, which
            // stays unchanged when the request or its res flag fails.
            ApiManager.post("/activity/subscribe", params, new ApiResultListener<BooleanResult>() {
                @Override
                public void onResult(ApiResult<BooleanResult> apiResult) {
                    if (apiResult.isSuccess()) {
                        if (apiResult.payload.res) {
                            data.setSubscribe(!data.isSubscribe());
                            String message = data.isSubscribe() ? activity.getResources().getString(R.string.alarm_subscribe) : activity.getResources().getString(R.string.alarm_cancel_subscribe);
                            ToastUtils.showShort(message);
                        }
                    } else {
                        String message = apiResult.errorMessage;
                        ToastUtils.showShort(message);
                    }
                    result.success(data.isSubscribe());
                }
            }, BooleanResult.class, HSQFlutterPlugin.class.getSimpleName());
        } else {
            this.isNotificationListenerEnabled();
        }
    }

    /**
     * 显示导航选择
     *
     * @param call
     * @param result
     */
    private void navigate(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // lat and lon must arrive as Dart doubles (Java Double); name may be null. The navigation
        // chooser opens on the attached activity with its last flag false.
        final Double lat = (Double) call.argument("lat");
        final Double lon = (Double) call.argument("lon");
        final String name = (String) call.argument("name");
        Navigate.showDialog(activity, lat, lon, name, false);
    }

    private void getLocation(@NonNull MethodChannel.Result result) {
        // The reply map stays empty when permission is denied or locating fails, and holds "lat"
        // and "lon" after a successful fix, so Dart tests for the keys.
        final HashMap<String, Object> cityMap = new HashMap<>();

        getLocation(new LocationCallback() {
            @Override
            public void onLocateFail() {
                result.success(cityMap);
            }

            @Override
            public void onLocateSuc(AMapLocation location) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                cityMap.put("lat", lat);
                cityMap.put("lon", lon);
                result.success(cityMap);
            }
        });
    }

    /**
     * 打开售后列表
     *
     * @param call
     * @param result
     */
    private void openAfterSale(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Opens the after-sale list screen on the attached activity without reading any argument.
        Intent intent = new Intent(activity, OrderFeedbackListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开URL外链
     *
     * @param call
     * @param result
     */
    private void openLink(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String url = (String) call.argument("url");
        // Order of checks: WeChat mini-program and Alipay links go first; other URLs whose parsed
        // scheme path is "/v2/service" open the native service session, and all remaining ones go
        // to the router.
        if (!openMiniProgram(url)) {
            Uri uri = Uri.parse(url);
            if ("/v2/service".equals(Scheme.from(uri).getPath())) {
                new CommonRequest().getCallIm();
            } else {
                JumpService.jump(url);
            }
        }
    }

    /**
     * 小程序外链跳转微信
     *
     * @param url
     * @return
     */
    private boolean openMiniProgram(String url) {
        // Returns true when the link was taken over here, so openLink skips its own routing; null
        // or empty URLs return false.
        if (url == null || url.isEmpty())
            return false;
        /**
         * 微信外链跳转到小程序
         */
        if (url.startsWith("wx")) {
            // For "wx" links the query is split on "&" and each pair on "=", keeping the first two
            // pieces. Example: a query "originalId=abc&page=pages/a" sets userName "abc" and path
            // "pages/a".
            try {
                // With no attached activity the link still counts as handled and returns true, so
                // openLink does not route it elsewhere.
                if (activity == null)
                    return true;
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                URI uri = new URI(url);
                String query = uri.getQuery();
                String[] queryArr = query.split("&");
                HashMap<String, String> queryMap = new HashMap<>();
                for (String q : queryArr) {
                    String[] param = q.split("=");
                    queryMap.put(param[0], param[1]);
                }
                req.userName = queryMap.get("originalId");
                req.path = queryMap.get("page");
                api.sendReq(req);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else if (url.startsWith("alipays")) {
            // Unlike the WeChat branch, a missing activity returns false here, so the router gets
            // a chance at the link.
            if (activity == null)
                return false;
            // The alipays URL is handed to the system as a VIEW intent so the app that registered
            // the scheme can open it.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 打开登录
     *
     * @param call
     * @param result
     */
    private void openLogin(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        User user = User.getLoginUser();
        // Already logged in with a non-empty token: the call returns without opening anything.
        if (user != null && !TextUtils.isEmpty(User.getToken())) {
            return;
        }

        Intent intent;
        // One-click login is preferred when available; otherwise the quick login screen opens. The
        // intent is built on the application context but started from the attached activity.
        if (User.canOneKeyLogin()) {
            intent = new Intent(DWDApplication.getInstance(), OneclickLoginActivity.class);
        } else {
            intent = new Intent(DWDApplication.getInstance(), LoginQuickActivity.class);
        }

        activity.startActivity(intent);
    }

    /**
     * 打开个人中心
     *
     * @param call
     * @param result
     */
    private void openAccount(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Intent intent = new Intent(activity, AccountActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开订单列表
     *
     * @param call
     * @param result
     */
    private void openOrderList(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Intent intent = new Intent(activity, OrderAllActivity.class);
        // The tab index passes from Dart as an Integer extra named "position".
        intent.putExtra("position", (Integer) call.argument("position"));
        activity.startActivity(intent);
    }

    // 刷新购物车数量
    private void refreshCartCount(@NonNull MethodChannel.Result result) {
        // Replies with the single-SKU cart count from the payload, or null when the payload is
        // missing.
        ShopCartUtils.getUserShopCartCount(new ApiResultListener<ShopCarList>() {
            @Override
            public void onResult(ApiResult<ShopCarList> apiResult) {
                result.success(apiResult.payload != null ? apiResult.payload.getSingleskucnt() : null);
            }
        });
    }

    // 埋点上报
    private void track(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String name = (String) call.argument("name");
        // "arg" must be a HashMap; it becomes the event value, and "name" becomes the tracked
        // action name.
        HashMap arg = (HashMap) call.argument("arg");
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(arg);
        Tracker.trackAction(name, builder.build());
    }

    // 获取城市索引
    private void getCity(@NonNull MethodChannel.Result result) {
        // Every path ends in callBackCity, which replies with the stored city. After a successful
        // fix and lookup, the located city is saved first, so the reply carries it; otherwise the
        // previously stored city is sent.
        getLocation(new LocationCallback() {
            @Override
            public void onLocateFail() {
                callBackCity(result);
            }

            @Override
            public void onLocateSuc(AMapLocation location) {
                HashMap<String, String> cityMap = new HashMap<>();
                // The map city code from the location result is sent as "aMapId" to the geo lookup
                // endpoint.
                cityMap.put("aMapId", location.getCityCode());

                // 高德位置信息请求
                ApiManager.get("/common/gpstogeo", cityMap, new ApiResultListener<City>() {
                    @Override
                    public void onResult(ApiResult<City> apiResult) {
                        if (apiResult.isSuccess() && apiResult.payload != null) {
                            City city = apiResult.payload;
                            LocationUtils.saveLocatedCity(city.cityId, city.cityName, city.provinceName);
                            callBackCity(result);
                        } else {
                            callBackCity(result);
                        }
                    }
                }, City.class, this.getClass().getSimpleName());
            }
        });
    }

    // 请求定位权限后开始定位
    private void getLocation(LocationCallback callback) {
        // Requests the permission without forcing, then starts locating only after a grant; the
        // callback may be null, so each path checks it before forwarding.
        requestLocationPermission(false, new PermissionRequest.PermissionListener() {
            @Override
            public void onRequestFail() {
                if (callback != null) {
                    callback.onLocateFail();
                }
            }

            @Override
            public void onRequestSuccess() {
                LocationUtils.startLocate(new LocationCallback() {
                    @Override
                    public void onLocateFail() {
                        if (callback != null) {
                            callback.onLocateFail();
                        }
                    }

                    @Override
                    public void onLocateSuc(AMapLocation location) {
                        if (callback != null) {
                            callback.onLocateSuc(location);
                        }
                    }
                });
            }
        });
    }

    //  定位权限的请求弹框
    private void requestLocationPermission(boolean isForce, PermissionRequest.PermissionListener listener) {
        // Fine and coarse location are asked together with the same explanation text; isForce and
        // the listener pass straight through.
        String[] locationPermission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionRequest.requestPermissions(activity, locationPermission, "“鲜食汇”想访问你的定位", "这有助于为您提供更精准的商品信息和更高效的配送服务", isForce, listener);
    }

    // 回调城市信息的工具方法
    private void callBackCity(@NonNull MethodChannel.Result result) {
        // The reply's "district" key carries the province name and "detail_address" is always
        // empty.
        City city = LocationUtils.getCity();
        final HashMap<String, Object> cityMap = new HashMap<>();
        cityMap.put("city", city.cityName);
        cityMap.put("district", city.provinceName);
        cityMap.put("detail_address", "");
        cityMap.put("city_id", city.cityId);
        result.success(cityMap);
    }

    /**
     * 显示商家优惠明细
     *
     * @param call
     */
    private void showOrderMerchantDiscountActivity(@NonNull MethodCall call, @NonNull
            MethodChannel.Result result) {
        // Both "sku_list" and "shop_reduce" must be non-null lists of maps; each map becomes a
        // model through JSONObject and Gson. The two totals are Integers passed to the dialog with
        // null as its second argument.
        List skuList = (List) call.argument("sku_list");
        ArrayList<BuyOrderInitInfo.SkuItem> lSkuList = new ArrayList<>();
        for (Object object : skuList) {
            HashMap itemMap = (HashMap) object;
            JSONObject json = new JSONObject(itemMap);
            BuyOrderInitInfo.SkuItem skuItem = new Gson().fromJson(json.toString(), BuyOrderInitInfo.SkuItem.class);
            lSkuList.add(skuItem);
        }

        List shopReduce = (List) call.argument("shop_reduce");
        ArrayList<ShopReduce> lShopReduce = new ArrayList<>();
        for (Object object : shopReduce) {
            HashMap itemMap = (HashMap) object;
            JSONObject json = new JSONObject(itemMap);
            ShopReduce red = new Gson().fromJson(json.toString(), ShopReduce.class);
            lShopReduce.add(red);
        }

        Integer total_double_discount_price = call.argument("total_double_discount_price");
        Integer shop_activity_discount_price = call.argument("shop_activity_discount_price");
        MultiplediscountDialog dialog = new MultiplediscountDialog(activity, null, lSkuList, total_double_discount_price, shop_activity_discount_price, lShopReduce);
        dialog.show();
    }

    /**
     * 显示临期降价dialog窗
     *
     * @param call
     */
    private void showReduce(@NonNull MethodCall call) {
        // Here the arguments themselves are the list; each map becomes an ExpiryDateDepreciate for
        // the price-drop dialog.
        List expiryDateDepreciate = (List) call.arguments;
        ArrayList<SkuDetailModel.ExpiryDateDepreciate> expiryDateDepreciateList = new ArrayList<>();
        for (Object object : expiryDateDepreciate) {

            HashMap itemMap = (HashMap) object;
            JSONObject json = new JSONObject(itemMap);
            SkuDetailModel.ExpiryDateDepreciate depreciate = new Gson().fromJson(json.toString(), SkuDetailModel.ExpiryDateDepreciate.class);
            expiryDateDepreciateList.add(depreciate);
        }
        ReduceDialog.showResuceDilog(activity, expiryDateDepreciateList);
    }

    /**
     * 显示结算页
     *
     * @param call
     */
    private void showSettlement(@NonNull MethodCall call) {
        ArrayList<BuySkuItem> orderSkus = new ArrayList<>();
        List skusInfo = (List) call.argument("skusInfo");
        // "orderType" is cast to int, so a missing value throws before any item is read.
        int orderType = (int) call.argument("orderType");
        for (Object object : skusInfo) {
            HashMap infoMap = (HashMap) object;
            // Each item map needs "skuId" (turned into a String), "amount" (parsed from its text,
            // so 2 or "2" both give 2) and an Integer "price".
            BuySkuItem buySkuItem = new BuySkuItem(String.valueOf(infoMap.get("skuId")),
                    Integer.parseInt(Objects.requireNonNull(infoMap.get("amount")).toString()), (int) infoMap.get("price"));
            orderSkus.add(buySkuItem);
        }
        // The order page starts from the application context, and the whole arguments map passes
        // along with the built SKU list.
        OrderConfirmActivity.buy(activity.getApplication(), String.valueOf(orderType), orderSkus, (Map) call.arguments());
    }

    /**
     * 显示地址选择框
     *
     * @param result
     */
    private void showAddressDialog(@NonNull MethodChannel.Result result) {
        // Replies only from onSelectedFinish, after a selection with a province; back clicks and
        // null extras send nothing.
        AddressSelectDialog addressSelectDialog = new AddressSelectDialog(activity, false, true);
        addressSelectDialog.setOnSelectedFinish(new AddressSelectDialog.OnSelectedFinish() {
            @Override
            public void onSelectedFinish(Bundle extras) {
                if (extras == null) {
                    return;
                }
                Address mSelectedProvinceTag = extras.getParcelable("selectedProvinceTag");
                Address mSelectedCityTag = extras.getParcelable("selectedCityTag");

                if (mSelectedProvinceTag == null)
                    return;
                // Saves province name, province id and city id, then notifies location listeners.
                // Example: province "浙江" and city "杭州" give the name "浙江 杭州", sent with the city
                // id.
                LocationUtils.saveSelectedCity(mSelectedProvinceTag.getValue(), mSelectedProvinceTag.id, mSelectedCityTag.id);
                String locationName = mSelectedProvinceTag.getValue() + " " + mSelectedCityTag.getValue();

                LocationUtils.callLocationChanged();
                HashMap<String, Object> addressMap = new HashMap<>();
                addressMap.put("address_name", locationName);
                addressMap.put("address_id", mSelectedCityTag.id);
                result.success(addressMap);
            }

            @Override
            public void onBackClick() {

            }
        });
        addressSelectDialog.show();
    }

    /**
     * 显示配送地址选择，无可用地址时显示城市选择框
     *
     * @param call
     * @param result
     */
    private void showAddressSelect(@NonNull MethodCall call, @NonNull MethodChannel.Result
            result) {
        // Each item in the arguments list becomes a ShippingAddress. The city picker is used
        // instead when the list is empty or no user with a token is logged in.
        List addressList = (List) call.arguments;
        ArrayList<ShippingAddress> list = new ArrayList();

        for (Object object : addressList) {
            HashMap hashMap = (HashMap) object;
            JSONObject json = new JSONObject(hashMap);
            ShippingAddress model = new Gson().fromJson(json.toString(), ShippingAddress.class);
            list.add(model);
        }
        if (list.isEmpty() || User.getLoginUser() == null || TextUtils.isEmpty(User.getToken())) {
            showAddressDialog(result);
            return;
        }

        final DeliveryDialog deliveryDialog = new DeliveryDialog(activity, list);
        deliveryDialog.setDeliveryFinishOnclick(new DeliveryDialog.DeliveryFinishOnclick() {
            @Override
            public void OndeliveryItemOnclick(Bundle mSelectedAddressTag) {
                // The dialog is dismissed before anything else, so even a null selection closes
                // it.
                if (deliveryDialog.isShowing()) {
                    deliveryDialog.dismiss();
                }
                if (mSelectedAddressTag == null) {
                    return;
                }
                // The reply has the same keys as the city picker's, with the city id under
                // "address_id", so Dart reads one shape from both paths.
                String formatAddress = mSelectedAddressTag.getString("formatAddress");
                int cityId = mSelectedAddressTag.getInt("cityId");
                final HashMap<String, Object> addressMap = new HashMap<>();
                addressMap.put("address_name", formatAddress);
                addressMap.put("address_id", cityId);
                result.success(addressMap);
            }

            @Override
            public void SelectOtherCityOnclick() {
                // Picking another city closes this dialog and hands the same result to the city
                // picker, which answers it.
                if (deliveryDialog.isShowing()) {
                    deliveryDialog.dismiss();
                }
                showAddressDialog(result);
            }
        });
        // The header text is the stored province and city joined by a space.
        deliveryDialog.setShowAddress(LocationUtils.getCity().provinceName + " " + LocationUtils.getCity().cityName);
        deliveryDialog.show();
    }

    /**
     * 显示优惠券列表dialog窗
     *
     * @param call
     * @param result
     */
    private void showDetailCouponList(@NonNull MethodCall call, @NonNull MethodChannel.Result
            result) {
        // "list" must be a list of maps, each turned into a ProductPromotionListModel. The dialog
        // is built with the merchant and SKU ids, both read as Strings.
        List list = (List) call.argument("list");
        List<ProductPromotionListModel> promotionList = new ArrayList<>();
        for (Object object : list) {
            HashMap hashMap = (HashMap) object;
            JSONObject json = new JSONObject(hashMap);
            ProductPromotionListModel model = new Gson().fromJson(json.toString(), ProductPromotionListModel.class);
            promotionList.add(model);
        }
        String merchantId = (String) call.argument("merchant_id");
        String mSKUId = (String) call.argument("sku_id");
        AllDiscountDialog dialog = new AllDiscountDialog(activity, merchantId, mSKUId, promotionList);
    }

    /**
     * 保存足迹
     *
     * @param call
     * @param result
     */
    private void saveProductRecord(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The product id, biz id and biz type are passed as Integers to HistoryHandler, which
        // records the viewed item.
        Integer sku_id = call.argument("productId");
        Integer bizId = (Integer) call.argument("bizId");
        Integer bizType = (Integer) call.argument("bizType");
        HistoryHandler historyHandler = new HistoryHandler();
        historyHandler.save(sku_id, bizId, bizType);
    }

    /**
     * 显示SKU选择dialog窗
     *
     * @param call
     * @param result
     */
    private void showSkuAlert(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The whole body is inside a Throwable catch, so a bad argument only prints a stack trace
        // and no dialog opens.
        try {
            final HashMap skuHashMap = (HashMap) call.argument("skuInfo");
            final String channelName = (String) call.argument("channel_name");
            final Integer requestCode = (Integer) call.argument("request_code");
            final Integer amount = (Integer) call.argument("amount");
            final Integer sku_id;
            // Only a real Boolean TRUE counts; a missing or non-boolean value means false.
            boolean isCustomer = Boolean.TRUE.equals(call.argument("fix_amount"));

            // sku_id may arrive as a String or an Integer; any other type becomes 0. Example:
            // "123" gives 123.
            if (skuHashMap.get("sku_id") instanceof String) {
                sku_id = Integer.parseInt((String) skuHashMap.get("sku_id"));
            } else if (skuHashMap.get("sku_id") instanceof Integer) {
                sku_id = (Integer) skuHashMap.get("sku_id");
            } else {
                sku_id = 0;
            }
            JSONObject json = new JSONObject(skuHashMap);
            ChooseSkuBean chooseSkuBean = new Gson().fromJson(json.toString(), ChooseSkuBean.class);

            // The dialog is attached to FlutterBoost's current top activity rather than to the
            // activity field.
            SkuSearchDialogV2 skuDialog = new SkuSearchDialogV2(FlutterBoost.instance().currentActivity(), new SkuSearchDialogV2.OnSkuAttrChangedListener() {
                @Override
                public void onSelectedSku(int requestCode, int orderType, SkuItem newSkuItem, int skuNums, SkuSearchDialogV2 dialog) {
                    // When a channel name was given, the Dart page behind that channel is told to
                    // refresh for the new SKU.
                    if (channelName != null && !channelName.isEmpty()) {
                        HashMap<String, Object> newSkuInfo = new HashMap<>();
                        newSkuInfo.put("sku_id", newSkuItem.getId());
                        invokeFlutterMethod(channelName, "refresh_detail_page", newSkuInfo, null);
                    }
                    try {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("skuId", String.valueOf(newSkuItem.getId()));
                        // Selectable data for the new SKU is fetched again; a positive chosen
                        // count is written into it so the dialog keeps the user's amount.
                        ApiManager.get("/user/getcanchoosesku", hashMap, new ApiResultListener<ChooseSkuBean>() {
                            @Override
                            public void onResult(ApiResult<ChooseSkuBean> apiResult) {
                                if (apiResult.isSuccess() && apiResult.payload != null) {
                                    // 需要重置购买数量
                                    if (skuNums > 0) {
                                        apiResult.payload.setCount(skuNums);
                                    }

                                    if (dialog == null) {
                                        return;
                                    }
                                    dialog.updateSkuInfo(apiResult.payload, 0, 0);
                                } else {
                                    String errorMessage = apiResult.errorMessage;
                                    ToastUtils.showShort(errorMessage);
                                }
                            }
                        }, ChooseSkuBean.class, this.getClass().getSimpleName());
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                }

                @Override
                public void onSubmitBtnClick(int requestCode, int orderType, SkuItem skuItem, int amountNums, SkuSearchDialogV2 dialog) {
                    User loginUser = User.getLoginUser();
                    // Submitting without a login routes to the login page and sends no reply.
                    if (loginUser == null || TextUtils.isEmpty(User.getToken())) {
                        JumpService.jump(RouteMapped.format("/login"));
                        return;
                    }
                    // With a channel name the confirmation goes to that Dart page through
                    // invokeFlutterMethod, and the method returns before the result is touched.
                    if (channelName != null && !channelName.isEmpty()) {
                        HashMap<String, Object> newSkuInfo = new HashMap<>();
                        newSkuInfo.put("request_code", requestCode);
                        newSkuInfo.put("amount", amountNums);
                        invokeFlutterMethod(channelName, "click_confirm", newSkuInfo, null);
                        return;
                    }
                    // Same SKU: the reply is sent only when the amount changed, as "changeAmount".
                    // Another SKU: the reply wraps its id, biz id, price, amount, cart limit and
                    // thumbnail under "newSkuInfo".
                    if (skuItem.getId() == sku_id) {
                        if (amountNums != amount) {
                            HashMap<String, Object> newAmount = new HashMap<>();
                            newAmount.put("changeAmount", amountNums);
                            result.success(newAmount);
                        }
                    } else {
                        HashMap<String, Object> newSkuInfo = new HashMap<>();
                        newSkuInfo.put("amount", amountNums);
                        newSkuInfo.put("biz_id", skuItem.getBizId());
                        newSkuInfo.put("sku_id", skuItem.getId());
                        newSkuInfo.put("price", skuItem.getPrice());
                        newSkuInfo.put("max_cart_nums", dialog.mSkuBean.getMaxCartNums());
                        newSkuInfo.put("thumbnail", dialog.mSkuBean.getThumbnail());
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("newSkuInfo", newSkuInfo);
                        result.success(hashMap);
                    }
                }
            });
            // Request code, biz id and the parsed bean come from the arguments; the other values
            // are fixed.
            skuDialog.show(requestCode, 1, chooseSkuBean.getBizId(), chooseSkuBean, 1, 0, 0, isCustomer);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 显示会员说明dialog窗
     *
     * @param call
     * @param result
     */
    private void showMemberHelpDialog(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The arguments must be a non-null map; it becomes the tips model shown in the member help
        // dialog.
        HashMap hashMap = (HashMap) Objects.requireNonNull(call.arguments);
        JSONObject json = new JSONObject(hashMap);
        String content = json.toString();
        final ProductMemberData.Tips data = new Gson().fromJson(content, ProductMemberData.Tips.class);
        MemberHelpDialog helpDialog = new MemberHelpDialog(activity, data);
        helpDialog.show();
    }

    /**
     * 查看更多推荐，跳转到相似商品页
     *
     * @param call
     * @param result
     */
    private void showMoreRecommend(@NonNull MethodCall call, @NonNull MethodChannel.Result
            result) {
        // With no activity the call returns at once. The arguments themselves are the SKU id as an
        // Integer, passed with recommend type 2 and a page-source label.
        if (activity == null)
            return;
        int skuId = (Integer) call.arguments;
        Intent intent = new Intent(activity, SimilarityActivity.class);
        intent.putExtra("recommend", 2);
        intent.putExtra("skuId", skuId);
        intent.putExtra("page_source", "为你推荐");
        activity.startActivity(intent);
    }

    // 获取数美设备指纹
    private void shumei_device_id(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Replies with the device id held by the CheckFraudUtils singleton.
        CheckFraudUtils utils = CheckFraudUtils.getInstance();
        String deviceID = utils.getShuMeiDeviceID();
        result.success(deviceID);
    }

    // 退款
    private void gotoRefundPage(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The order id and the amount still to pay are passed as "order_id" and "price" extras to
        // the refund screen.
        long orderId = (long) call.argument("order_id");
        int needPayPrice = call.argument("needPayPrice");
        Intent intent = new Intent(activity, RefoundActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("price", needPayPrice);
        activity.startActivity(intent);
    }

    private void gotoSubRefundPage(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Differs from gotoRefundPage by setting "should_upload" and adding the sub-order id,
        // widened to long so both ids are long extras.
        long orderId = (long) call.argument("order_id");
        Integer subOrderId = (Integer) call.argument("subOrderID");
        Intent intent = new Intent(activity, RefoundActivity.class);
        intent.putExtra("should_upload", true);
        intent.putExtra("order_id", orderId);
        intent.putExtra("sub_order_id", subOrderId.longValue());
        activity.startActivity(intent);
    }

    // 订单提交
    private void handleOrderSubmit(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // "submitData" is required and parsed into OrderSubmitFormat. Three paths follow: payment
        // needed, a non-empty jump URL, or the payment result page.
        HashMap hashMap = Objects.requireNonNull(call.argument("submitData"));
        JSONObject json = new JSONObject(hashMap);
        String content = json.toString();
        final OrderSubmitFormat submitFormat = new Gson().fromJson(content, OrderSubmitFormat.class);

        try {
            // 需要支付
            if (submitFormat.needPay) {
                // The checkout screen receives the order ids, the order type as a String and the
                // "needPayPrice" argument as a Serializable total.
                Intent intent = new Intent(activity, CheckoutActivity.class);
                intent.putExtra("tagOrderIds", submitFormat.getOrderIdS());
                String orderType = (String) call.argument("orderType");
                intent.putExtra("order_type", orderType);
                intent.putExtra("tagTotalPrice", (Serializable) call.argument("needPayPrice"));
                activity.startActivity(intent);
            } else if (!TextUtils.isEmpty(submitFormat.url)) {
                // The URL path jumps, then tracks a zero-price payment and returns early, so it
                // sends no reply.
                JumpService.jump(submitFormat.url);

                // The order-id string becomes the single element of the JSON array tracked as
                // "order_ids".
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(submitFormat.getOrderIdS());
                TrackEvent.Builder builder = TrackEvent.put("order_ids", jsonArray);
                builder.put("need_pay_price", 0);
                builder.put("pay_method", "0元单");
                Tracker.trackAction("order_pay", builder.build());
                Tracker.trackAction("orderdetail_pay");
                return;
            } else {
                Intent intent = new Intent(activity, PaymentResultActivity.class);
                intent.putExtra("ids", submitFormat.getOrderIdS());
                activity.startActivity(intent);
            }

            // true is sent only after a screen was started without error; any Throwable above
            // replies false instead.
            result.success(true);
        } catch (Throwable t) {
            result.success(false);
        }

    }

    private void sendFeedBackImage(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            // Reads the local image path and the feedback text, loads the image and converts it to
            // full-quality JPEG bytes.
            final HashMap<String, String> container = (HashMap) call.arguments;
            String path = container.get("localImagePath");
            String feedbackContent = container.get("feedback_content");
            Bitmap bitmap = BitmapUtils.getBitmapFromUri(activity, Uri.parse(path));
            byte[] images = WeChatUtils.bmp2JPGBytes(bitmap, 100);
            User user = User.getLoginUser();
            if (user != null) {
                // The user id is appended in parentheses, e.g. text "broken" for user 42 becomes
                // "broken(42)".
                feedbackContent += "(" + user.id + ")";

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The null reply comes after the catch, so Dart gets it whether or not the image steps
        // failed.
        result.success(null);
    }

    // 更新横向滑动区域
    private void updateHorizontalZones(@NonNull MethodCall call, @NonNull MethodChannel.
            Result result) {
        // A null or empty list, no activity or no resources returns early, leaving the pager's
        // earlier ranges in place.
        List rangList = (List) call.argument("rangList");
        List<FloatRange> ranges = new ArrayList<>();
        if (rangList == null || rangList.isEmpty())
            return;
        if (activity == null)
            return;
        Resources resources = activity.getResources();
        if (resources == null)
            return;

        // Dart sends logical pixels; multiplying by the display density gives device pixels.
        float scale = resources.getDisplayMetrics().density;


        // Each entry is a two-element list of Doubles. Example: density 3.0 and [10.0, 120.0] give
        // a range from 30 to 360.
        for (Object array : rangList) {
            List arr = (List) array;
            Double w = (Double) arr.get(0);
            Double y = (Double) arr.get(1);
            FloatRange range = new FloatRange(w.floatValue() * scale, y.floatValue() * scale);
            ranges.add(range);
        }
        // The whole list is replaced, not merged, so each call states every horizontal zone.
        mainViewPager.ranges = ranges;
    }

    //更新支付方式
    private void updatePayWays(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Each map under "paymentway" becomes a PaymentChannel, and the list is stored through
        // PayWay.setLocalPayWays; a null list leaves the stored payment ways as they were.
        ArrayList<PaymentChannel> payways = new ArrayList<>();
        List rangList = (List) call.argument("paymentway");
        if (rangList == null)
            return;
        for (Object object : rangList) {
            HashMap hashMap = (HashMap) object;
            JSONObject json = new JSONObject(hashMap);
            PaymentChannel channel = new Gson().fromJson(json.toString(), PaymentChannel.class);
            payways.add(channel);
        }
        PayWay.setLocalPayWays(payways);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Clears the incoming handler and the handler of every cached outgoing channel; the cache
        // itself is kept.
        channel.setMethodCallHandler(null);

        if (nativeChannels != null) {
            for (MethodChannel ch : nativeChannels.values()) {
                ch.setMethodCallHandler(null);
            }
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Captures the activity that hosts the Flutter view, which the handlers use to start
        // screens and dialogs.
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        // Cleared on detach so handlers see null instead of a finished activity.
        activity = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Cleared during a configuration change; the reattach callback supplies the new activity.
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // The activity recreated after a configuration change replaces the cleared reference.
        activity = binding.getActivity();
    }

    public void invokeFlutterMethod(
            @NonNull String channelName,
            @NonNull String method,
            @Nullable Object arguments,
            @Nullable MethodChannel.Result callback
    ) {
        // An empty name is ignored. The messenger must already be set, which happens in
        // onAttachedToEngine, before the first channel for a name is created.
        if (channelName.isEmpty()) return;
        if (nativeChannels == null) {
            nativeChannels = new HashMap<>();
        }

        MethodChannel channel = nativeChannels.get(channelName);
        if (channel == null) {
            channel = new MethodChannel(messenger, channelName);
            nativeChannels.put(channelName, channel);
        }

        // The callback may be null, in which case Dart's reply is dropped.
        channel.invokeMethod(method, arguments, callback);
    }

    private void isNotificationListenerEnabled() {
        // Explains that notifications are off; the negative button just cancels, and the positive
        // one opens the matching settings screen.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("通知权限未开启，无法成功提醒到您，去开启吧~")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent();
                        // The settings intent depends on the API level: Android O and later use
                        // the standard package extra; Lollipop to Nougat use "app_package" and
                        // "app_uid"; KitKat opens the app details page; levels 15 to 18 open app
                        // details in a new task.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", activity.getPackageName());
                            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        }
                        activity.startActivity(intent);
                    }
                }).create();
        dialog.show();
        // Colors are set after show because AlertDialog creates its buttons only once shown;
        // before that getButton returns null.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    private void getRecommendValue(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Defaults to true when the "recommend.opened" setting was never stored.
        boolean value = Settings.getBoolean("recommend.opened", true);
        result.success(value);
    }
}
