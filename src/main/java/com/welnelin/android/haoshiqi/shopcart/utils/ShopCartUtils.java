/*
 * Keeps the cart's local state in preferences and talks to the cart service. Cart updates go out
 * as ShopCartUpdateRequest calls, and the item count is stored under SHOP_CART_COUNT. Every save
 * of the count is announced through a local broadcast and an EventBus event. Selected sku ids are
 * kept as a JSON list under SELECTED_SKUS. It also formats the count and hold time for display,
 * and sends the user to the cart screen or to login.
 */
package com.welnelin.android.haoshiqi.shopcart.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.ShopCartUpdateRequest;
import com.welnelin.android.haoshiqi.base.LoadingDialogInterface;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ShopCartExpire;
import com.welnelin.android.haoshiqi.model.SkuInfo;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.shopcar.model.ShopCarList;
import com.welnelin.android.haoshiqi.shopcar.view.ShopCarActivity;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ShopCartUtils {
    public static final String SHOP_CART_COUNT = "preShopCartCountTag";
    public static final String SELECTED_SKUS = "preSelectedSkuesTag";
    public static final String EXPIRED_TIME = "preShopCartExpiredTag";

    public static void addToShopCart(Object target, LoadingDialogInterface loadingInterface, SkuInfo skuInfo, DataCallback<Envelope<ShopCartExpire>> callback) {
        // Price goes to the server in cents. Rounding rather than casting matters: 9.99 * 100 is
        // 998.999… as a double, which a cast would cut to 998 while round gives 999. Amount 1 and
        // type 1 are passed through the overload below.
        int price = (int) Math.round(skuInfo.getRealPrice() * 100);
        updateShopCart(target, loadingInterface, skuInfo.skuId, 1, price, 1, callback);
    }

    public static void updateShopCart(Object target, LoadingDialogInterface loadingInterface, int skuId, int type, int price, int typeId, DataCallback<Envelope<ShopCartExpire>> callback) {
        // Fixes the source type at 1; the argument named type here lands as the request's amount
        // in the next overload.
        updateShopCart(target, 1, loadingInterface, skuId, type, price, typeId, callback);
    }

    /**
     * Parameter names differ from the request fields: type is the source type, newType the amount
     * and typeId the request type.
     */
    public static void updateShopCart(Object target, int type, LoadingDialogInterface loadingInterface, int skuId, int newType, int price, int typeId, DataCallback<Envelope<ShopCartExpire>> callback) {
        ShopCartUpdateRequest request = new ShopCartUpdateRequest(callback);
        request.setTarget(target);
        request.setSkuId(skuId);
        request.setAmount(newType);
        request.setPrice(price);
        request.setType(typeId);
        request.setSourceType(type);
        request.doRequest(loadingInterface);
    }

    public static void updateShopCartCount(int count) {
        // Adds a signed change and clamps at zero; for example, a count of 2 with -5 stores 0.
        // Saving also broadcasts the change.
        int newCount = getShopCartCount() + count;
        if (newCount < 0) {
            newCount = 0;
        }
        saveShopCartCount(newCount);
    }

    public static int getShopCartCount() {
        return PreferenceUtils.getPrefInt(SHOP_CART_COUNT, 0);
    }

    public static void clearShopCart() {
        // Saving the zero count sends the change notification; clearing the selected ids does not.
        saveShopCartCount(0);
        clearSelectedSkuIds();
    }

    public static void saveShopCartCount(int count) {
        PreferenceUtils.setPrefInt(SHOP_CART_COUNT, count);
        sendUpdateBroadcast();
    }

    /**
     * Does nothing when logged out. The listener is called only on a successful result with a
     * payload, so callers get no callback on failure.
     */
    public static void getUserShopCartCount(final ApiResultListener listener) {
        if (!User.isLogged()) return;
        ApiManager.get("/user/getusercartnum", null, new ApiResultListener<ShopCarList>() {
            @Override
            public void onResult(ApiResult<ShopCarList> result) {
                if (result.isSuccess() && result.payload != null) {
                    // The server's single-sku count replaces the local count rather than adding to
                    // it.
                    saveShopCartCount(result.payload.getSingleskucnt());
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            }
        }, ShopCarList.class, null);
    }

    public static String getFormatShopCartCount() {
        int count = getShopCartCount();

        String str;
        // Capped for badge display: 99 shows as "99", and 100 or more shows as "99+".
        if (count < 100) {
            str = String.valueOf(count);
        } else {
            str = "99+";
        }
        return str;
    }

    public static void sendUpdateBroadcast() {
        // The same change goes out on two channels: to receivers registered for this action string
        // with LocalBroadcastManager, and to EventBus subscribers of NOTIFY_SHOPCAR_COUNT.
        Intent intent = new Intent(ResourceUtils.getResString(R.string.shop_cart_count_changed));
        LocalBroadcastManager.getInstance(DWDApplication.getInstance()).sendBroadcast(intent);
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_SHOPCAR_COUNT));
    }

    public static ArrayList<Integer> getSelectedSkuIds() {
        String json = PreferenceUtils.getPrefString(SELECTED_SKUS, "");
        // When no list is saved, a new empty list is returned instead of parsing empty text.
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Seconds left of the cart's hold (its end time, in seconds, kept under EXPIRED_TIME), 0 once
     * it has ended; -1 when no hold is kept or the cart is empty. The current cart keeps no hold,
     * so nothing writes EXPIRED_TIME and the cart service only ticks.
     */
    public static long getLeftTime() {
        long expiredTime = PreferenceUtils.getLong(EXPIRED_TIME, -1L);
        if (expiredTime <= 0 || getShopCartCount() == 0) {
            return -1;
        }
        return Math.max(0, expiredTime - ServerTimeUtils.getServerTime());
    }

    /**
     * The hold time left as "mm:ss", e.g. 605 seconds give "10:05"; empty when no hold is known.
     */
    public static String getLeftTimeFormat() {
        long leftTime = getLeftTime();
        if (leftTime < 0) {
            return "";
        }
        // %02d only pads and does not cap, so 6000 seconds give "100:00". A fixed locale keeps the
        // digits the same on every device.
        return String.format(Locale.CHINA, "%02d:%02d", leftTime / 60, leftTime % 60);
    }

    /**
     * Tells the user that the cart's hold is about to end (isClear false) or has ended and the
     * cart is cleared (isClear true). While the cart screen shows its own countdown (onCartScreen)
     * nothing more is shown.
     */
    public static void showWarningTips(boolean isClear, boolean onCartScreen) {
        if (onCartScreen) {
            return;
        }
        if (isClear) {
            // Dropping the stored end time makes getLeftTime return -1 afterwards, so no countdown
            // is shown.
            PreferenceUtils.removePreference(EXPIRED_TIME);
            ToastUtils.makeToast("购物车商品保留时间已到，已为您清空购物车");
        } else {
            ToastUtils.makeToast("购物车商品将在10分钟后清空，请尽快结算");
        }
    }

    public static void clearSelectedSkuIds() {
        PreferenceUtils.setPrefString(SELECTED_SKUS, "");
    }

    public static void saveSingleId(int skuId) {
        ArrayList<Integer> ids = getSelectedSkuIds();
        // Gson can yield null for some stored text, so an empty list is used in that case.
        if (ids == null) {
            ids = new ArrayList<>();
        }
        boolean find = false;
        // The linear scan keeps the list free of duplicates; saving an id already present rewrites
        // the same JSON.
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i) == skuId) {
                find = true;
                break;
            }
        }
        if (!find) {
            ids.add(skuId);
        }
        String json = new Gson().toJson(ids);
        PreferenceUtils.setPrefString(SELECTED_SKUS, json);
    }

    public static void toShopCart(Context context) {
        // Both a logged-in user and a non-empty token are needed; otherwise the login route opens
        // instead of the cart.
        if (User.getLoginUser() == null || TextUtils.isEmpty(User.getToken())) {
            JumpService.jump(RouteMapped.format("/login"));
        } else {
            context.startActivity(new Intent(context, ShopCarActivity.class));
        }
    }
}
