/*
 * Sends the login POST to /user/login in one of several modes chosen by type, and on success
 * stores the user and refreshes the cart count. getRequestParams always sends type, then adds only
 * the credential fields that mode uses, plus a fraud black box when one is available. parseResult
 * saves the returned user and broadcasts the login change. It then starts a cart list request
 * whose callbacks save the single-SKU count on success and broadcast again, so listeners are
 * notified twice: once at login and once when the cart call finishes or fails.
 */
package com.welnelin.android.haoshiqi.apirequest;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.common.CheckFraudUtils;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ShopCartFormat;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class LoginRequest extends BaseRequest<Envelope<User>> {
    /**
     * These codes are sent as the type value and are not contiguous, so a new mode needs its own
     * case in getRequestParams.
     */
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_WECHAT = 2;
    public static final int TYPE_ALI_MINI = 3;
    public static final int TYPE_ALI_APP = 9;
    public static final int TYPE_LOGIN_QUICK = 5; // 验证码登录
    public static final int TYPE_SHANYAN = 16;

    public String mobile;
    public String pwd;
    public String code;
    public String verifyCode;
    /**
     * Should hold one of the TYPE_ constants. Any other value, including the default 0, matches no
     * case, and the request then sends type with no credentials.
     */
    public int type;
    // aliMini & aliApp
    public String authCode;
    // 闪验
    public String shanYanToken;

    public LoginRequest(DataCallback<Envelope<User>> callback) {
        super(callback, true);
    }

    /**
     * Runs after a successful login. Every outcome ends with a login-state broadcast: an error, a
     * failed envelope, or success. On success the count is saved before that second broadcast.
     */
    private void getShopCartCount() {
        BaseRequest<Envelope<ShopCartFormat>> request = new ShopCartListRequest(new DataCallback<Envelope<ShopCartFormat>>() {
            @Override
            public void onError(int errcode, String msg) {
                User.sendUserLoginStateChangeReceiver();
            }

            @Override
            public void onSuccess(Envelope<ShopCartFormat> data) {
                if (data.isSuccess()) {
                    ShopCartUtils.saveShopCartCount(data.data.singleSkuCnt);
                }
                User.sendUserLoginStateChangeReceiver();
            }
        });
        request.setTarget(this);
        request.doRequest(null);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public String getRequestUrl() {
        return "/user/login";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("type", type);
        switch (type) {
            case TYPE_PHONE:
                params.put("mobile", mobile);
                params.put("password", pwd);
                break;
            case TYPE_WECHAT:
                params.put("code", code);
                break;
            case TYPE_ALI_MINI:
                params.put("authCode", authCode);
                break;
            // The Alipay app mode sends the same authCode field as the mini program mode; only the
            // type value differs.
            case TYPE_ALI_APP:
                params.put("authCode", authCode);
                break;
            case TYPE_LOGIN_QUICK:
                params.put("mobile", mobile);
                params.put("verifyCode", verifyCode);
                break;
            case TYPE_SHANYAN:
                params.put("shanYanToken", shanYanToken);
                break;
        }
        // Fraud black box
        String blackBox = CheckFraudUtils.getInstance().getBlackBox();
        if (!TextUtils.isEmpty(blackBox)) {
            params.put("blackBox", blackBox);
        }
        return params;
    }

    @Override
    public Envelope<User> parseResult(String responseString) {
        Gson gson = new Gson();
        Envelope<User> data = gson.fromJson(responseString, new TypeToken<Envelope<User>>(){}.getType());
        // Side effects run only for a parsed, successful envelope. A null parse or a failed login
        // is returned to the caller with nothing saved or broadcast.
        if (data != null && data.isSuccess()) {
            // The user is stored before the first broadcast and before the cart request below is
            // started.
            data.data.saveUser();
            User.sendUserLoginStateChangeReceiver();
            getShopCartCount();
        }
        return data;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setShanYanToken(String shanYanToken) {
        this.shanYanToken = shanYanToken;
    }

    public String getShanYanToken() {
        return shanYanToken;
    }
}
