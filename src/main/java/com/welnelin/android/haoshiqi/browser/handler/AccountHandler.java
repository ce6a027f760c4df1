/*
 * Answers account and payment calls that web pages send over the JS bridge. getUserInfo and
 * canIUse reply at once. login and cashier store the page's callback in the shared
 * MethodHandler.handlers map under a prefixed key and open a native screen. The reply comes later,
 * when onNotifyEvent receives the matching EventBus event. The constructor registers with
 * EventBus, so an instance must exist before those events are posted for the stored callbacks to
 * be answered.
 */
package com.welnelin.android.haoshiqi.browser.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.handler.MethodHandler;
import com.welnelin.android.haoshiqi.checkout.CheckoutActivity;
import com.welnelin.android.haoshiqi.common.CheckFraudUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.model.AgreementStatusModel;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.google.gson.Gson;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountHandler implements MethodHandler {

    /**
     * Names that canIUse reports as available; canIUse checks only this list.
     */
    public String[] METHOD_LIST = new String[] {
        "navigateBack", "getSystemInfo", "checkPermission", "requestPermission", "setStorage", "getStorage",
        "showToast", "showAlert", "navigateTo", "switchTab", "showShare", "showCustomView", "screenOrientation",
        "showLoading", "hideLoading", "enableRefresh", "disableRefresh", "stopRefresh", "setNavigationBar",
        "addNavigationBarMenu", "removeNavigationBarMenu", "login", "logout", "getUserInfo"
    };

    public AccountHandler() {
        // Subscribes this instance so onNotifyEvent receives the login and payment results.
        EventBus.getDefault().register(this);
    }

    @Override
    public Result onHandleMessage(Message message, Callback callback) {
        // For a null or unknown method name, handled stays false so the bridge can offer the
        // message elsewhere. Every case listed below reports handled=true, even when it sends no
        // reply.
        Result result = new Result();
        if (message.getHandlerName() == null) {
            return result;
        }
        result.handled = true;
        switch (message.getHandlerName()) {
            case "getUserInfo":
                try {
                    // Without a data object, getUserInfo sends no reply.
                    if (message.data != null) {
                        User userInfo = User.getLoginUser();
                        // When the page sets needBlackBox, the token from CheckFraudUtils is put
                        // on the user before it is serialised.
                        if(message.data.optBoolean("needBlackBox")) {
                            String blackBox = CheckFraudUtils.getInstance().getBlackBox();
                            if (!TextUtils.isEmpty(blackBox)) {
                                userInfo.setBlackBox(blackBox);
                            }
                        }
                        // A user with id 0 counts as not logged in and gets a null success, not a
                        // failure.
                        if (userInfo != null && userInfo.id != 0) {
                            callback.onSuccess(new Gson().toJson(userInfo));
                        } else {
                            callback.onSuccess(null);
                        }
                    }
                } catch (Throwable e) {
                    // Any exception, including one from the fraud check or Gson, ends in a null
                    // success, so the page still gets an answer.
                    e.printStackTrace();
                    callback.onSuccess(null);
                }
                break;
            case "logout":
                // logout sends no reply to the page.
                User.logOut();
                break;
            case "login":
                // Only one login callback is kept under "user.login"; a second request replaces
                // the first, and the first page never hears back.
                MethodHandler.handlers.remove(String.format("user.%s", message.getHandlerName()));
                MethodHandler.handlers.put(String.format("user.%s", message.getHandlerName()), callback);
                // The result is delivered later by onNotifyEvent on NOTIFY_LOGIN.
                JumpService.jump(RouteMapped.format("/login"), Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case "canIUse":
                // For example, {"method":"getStorage"} succeeds with null, while {"method":"foo"}
                // or a missing method (read as "") fails.
                if (message.data != null) {
                    String method = message.data.optString("method", "");
                    boolean canIUse = false;
                    for (String title : METHOD_LIST) {
                        if (title.equals(method)) {
                            callback.onSuccess(null);
                            canIUse = true;
                            break;
                        }
                    }
                    if (!canIUse) {
                        callback.onFail();
                    }
                }
                break;
            case "cashier":
                if (message.data != null) {
                    // Same single-slot rule under "trade.cashier". The reply arrives with event
                    // NOTIFY_CASHIER_PAYMENT_RESULT.
                    MethodHandler.handlers.remove(String.format("trade.%s", message.getHandlerName()));
                    MethodHandler.handlers.put(String.format("trade.%s", message.getHandlerName()), callback);
                    String id = message.data.optString("id");
                    String price = message.data.optString("price");
                    String type = message.data.optString("type");
                    String scene = message.data.optString("scene");
                    int cardId = message.data.optInt("cardId");
                    String templateId = message.data.optString("templateId");
                    // The checkout screen is started from the current top activity, with the
                    // page's fields copied in as extras; a missing cardId becomes 0 and a missing
                    // text field becomes "".
                    Intent intent = new Intent(BaseApplication.getInstance().getTopActivity(), CheckoutActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("id", id);
                    intent.putExtra("price", price);
                    intent.putExtra("scene", scene);
                    intent.putExtra("cardId", cardId);
                    intent.putExtra("templateId", templateId);
                    BaseApplication.getInstance().getTopActivity().startActivity(intent);
                }
                break;
            default:
                result.handled = false;
                break;
        }
        return result;
    }


    /**
     * Runs on the main thread. Each branch removes its callback, so a result is delivered only
     * once, and an event with no waiting callback is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        if (notifyEvent.getEventType() == NotifyEvent.NOTIFY_LOGIN) {
            Callback callback = MethodHandler.handlers.remove(String.format("user.%s", "login"));
            if (callback != null) {
                String userInfo = User.getUserInfo();
                // If the user info is empty when the login event arrives, that counts as a
                // failure.
                if (!TextUtils.isEmpty(userInfo)) {
                    callback.onSuccess(userInfo);
                } else {
                    callback.onFail();
                }
            }
        } else if (notifyEvent.getEventType() == NotifyEvent.NOTIFY_CASHIER_PAYMENT_RESULT) {
            Callback callback = MethodHandler.handlers.remove(String.format("trade.%s", "cashier"));
            if (callback != null) {
                String result = notifyEvent.getString("result");
                String paymentId = notifyEvent.getString("paymentId");
                String agreementStatusString = notifyEvent.getString("agreementStatus");
                // agreementStatus arrives as a JSON string and is parsed into a model, so the
                // reply nests it as an object and not as a quoted string.
                AgreementStatusModel agreementStatus = new Gson().fromJson(agreementStatusString, AgreementStatusModel.class);
                // The reply has the keys result, paymentId, agreementStatus and confirmType, where
                // confirmType is always "2".
                HashMap<Object, Object> hashMap = new HashMap<>();
                hashMap.put("result", result);
                hashMap.put("confirmType", "2");
                hashMap.put("paymentId", paymentId);
                hashMap.put("agreementStatus", agreementStatus);
                callback.onSuccess(new Gson().toJson(hashMap));
            }
        }
    }
}
