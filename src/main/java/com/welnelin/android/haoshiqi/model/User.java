/*
 * Holds the logged-in user's account data and manages login state around one static cached
 * instance, loginUser. getLoginUser fills the cache lazily by parsing the JSON stored under
 * PRE_TAG. Most static queries (isLogged, isVip, isPlusVip, isHSQMember, setVipStatus) go through
 * it, while getUserLoginType reads only the cache. saveUser replaces the cache, writes the token
 * and JSON to preferences, copies cookies to the web view and can post a sticky login event.
 * logOut removes the stored data, clears the cache, cart and cookies, then broadcasts and posts
 * logout events so other screens can refresh.
 */
package com.welnelin.android.haoshiqi.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.browser.helper.BrowserNotifyEvent;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.im.UDeskService;
import com.welnelin.android.haoshiqi.newversion.manager.OkCookieManager;
import com.welnelin.android.haoshiqi.newversion.utils.OkHttpManager;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.haoshiqi.common.provider.Settings;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.PersistentCookieStore;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户的个人信息
 */
public class User implements Serializable {

    /**
     * Preference key holding the whole user serialized as JSON by Gson; written by saveUser and
     * setVipStatus, read by getLoginUser.
     */
    public static final String PRE_TAG = "preUserTag";
    /**
     * The token is stored under its own key so getToken can read it without parsing the user JSON.
     */
    public static final String PRE_TOKEN_TAG = "preUserTokenTag";
    /**
     * Mask inserted by setMobile; its presence also marks a number as already masked.
     */
    public static final String REPLAYCE_TAG = "****";
    public static final String DATE_FORMAT_SERVER = "yyyy-MM-dd";
    public static final String DATE_FORMAT_CLIENT = "yyyy年MM月dd日";
    /**
     * Server value meaning no birthday; both birthday getters treat it like an empty string.
     */
    public static final String NULL_BIRTHDAY = "0000-00-00";
    public static boolean isFirstLaunch;
    /**
     * Cached current user; null until loaded from preferences, and again after logOut.
     */
    public static User loginUser;

    //是否第一次打开详情页
    public static boolean isFirstDetail;
    public static final int IS_DEALER = 1;//是大咖
    public static final int NOT_DEALER = 0;//不是大咖

    @SerializedName("is_dealer")
    public int isDealer;//0未成为大咖，1成为大咖

    @SerializedName("user_id")
    public int id;
    @SerializedName("register_type")
    public int loginType;
    public int enabled;//0不能,1能
    @SerializedName("username")
    public String userName;
    @SerializedName("alipay_user_id")
    public String alipayId;
    @SerializedName("wechat_union_id")
    public String wechatCode;
    @SerializedName("userMedals")
    public List<String> medals;
    public int needBind;
    public boolean forceBind;//是否强制绑定

    public int sex;
    public String email;
    public String mobile;
    public String birthday;
    @SerializedName("avatar")
    public String avatarUrl;
    public String token;
    public String inviteCode;//邀请码
    public int is_talent;

    @SerializedName("is_member")
    public boolean isMember;//是否是会员

    @SerializedName("is_hsq_member")
    public boolean isHSQMember;//是否是好食期会员

    @SerializedName("is_plus_member")
    public boolean isPlusMember;//是否是plus会员（猪猪圈会员）
    public String invite_code;
    public String blackBox;
    public LoginBehavior loginBehavior;//注册时埋点

    /**
     * 本地是否存有可用于一键登录的手机号
     */
    public static boolean canOneKeyLogin() {
        // True only when the stored phone number is non-null and not empty.
        return Settings.getString("phoneNumber") != null && !"".equals(Settings.getString("phoneNumber"));
    }

    /**
     * Synchronized so two threads can't parse at the same time; when nothing is stored the cache
     * stays null, so later calls read preferences again.
     */
    public static synchronized User getLoginUser() {
        if (loginUser == null) {
            String userTag = PreferenceUtils.getPrefString(PRE_TAG, null);
            if (!TextUtils.isEmpty(userTag)) {
                loginUser = new Gson().fromJson(userTag, new TypeToken<User>() {
                }.getType());
            }
        }
        return loginUser;
    }

    /**
     * Reads the separately stored token, not loginUser.token, so it works before the user JSON is
     * loaded.
     */
    public static String getToken() {
        return PreferenceUtils.getPrefString(PRE_TOKEN_TAG, null);
    }

    public static String getUserId() {
        if (null != getLoginUser()) {
            // An unset id yields "0", not null, while getUserInfo treats id 0 as no user.
            return String.valueOf(getLoginUser().id);
        }

        return null;
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfo() {
        User user = getLoginUser();
        // A user with id 0 counts as absent, so null is returned instead of its JSON.
        if (user == null || user.id == 0) {
            return null;
        }
        return new Gson().toJson(user);
    }

    /**
     * 获取登录的用户类型
     */
    public static int getUserLoginType() {
        // Reads only the cache and never loads from preferences, so it returns the default 1 until
        // something else has loaded the user.
        if (loginUser != null) {
            return loginUser.loginType;
        }
        return 1;
    }

    /**
     * 获取用户手机号
     */
    public static String getUserMobile() {
        User user = getLoginUser();
        return (user != null) ? user.mobile : null;
    }

    public static boolean isFirstLaunch() {
        return User.isFirstLaunch;
    }

    public static boolean isHSQMember() {
        if (loginUser == null) {
            // getUserInfo is called for its side effect: it goes through getLoginUser, which fills
            // loginUser from preferences.
            getUserInfo();
        }
        if (loginUser != null) {
            return loginUser.isHSQMember;
        }
        return false;
    }


    /**
     * 第一次打开详情页
     */
    public static boolean isIsFirstDetail() {
        return User.isFirstDetail;
    }

    public static boolean isLogged() {
        // Makes one load attempt from preferences before deciding the user is logged out.
        if (loginUser != null) {
            return true;
        } else {
            getLoginUser();
            if (loginUser == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 当前用户 是否是plus会员
     */
    public static boolean isPlusVip() {
        if (loginUser == null) {
            getUserInfo();
        }
        if (loginUser != null) {
            return loginUser.isPlusMember;
        }
        return false;
    }

    /**
     * 当前用户是否是会员
     */
    public static boolean isVip() {
        if (loginUser == null) {
            getUserInfo();
        }
        if (loginUser != null) {
            return loginUser.isMember;
        }
        return false;
    }


    /**
     * 用户登出，类似用户退出的时候
     */
    public static void logOut() {
        // Stored data and the cache are cleared before the broadcast below, so receivers that call
        // isLogged or getLoginUser find no user.
        PreferenceUtils.removePreference(PRE_TOKEN_TAG);
        PreferenceUtils.removePreference(PRE_TAG);
        PreferenceUtils.removePreference("rong_token");
        UserProfile.logOut();
        loginUser = null;
        //发送用户登录态改变的广播
        sendUserLoginStateChangeReceiver();

        //退出登录时删除本地的购物车数据
        ShopCartUtils.clearShopCart();
        //清除cookie
        new PersistentCookieStore(DWDApplication.getInstance()).clear();
        // Cookies are cleared from the loopj store, the OkHttp client and OkCookieManager, so
        // later requests from these clients don't carry the old session.
        OkHttpManager.getInstance().clearCookie();
        OkCookieManager.clearCookie();

        //通知订单列表
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.LOGOUT_EVENT));
        //通知助力量重置
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_LOGIN));
        //通知H5页面
        EventBus.getDefault().post(new BrowserNotifyEvent(-202, "payload", null));
        // The UDesk session is ended only when Config reports it enabled.
        if (Config.isUDeskEnabled()) {
            UDeskService.getInstance().logout();
        }
    }

    /**
     * 退出登录，需要重新登录
     */
    public static void logoutAndReLogin(Activity activity) {
        // Only opens the login route and finishes the given activity; it does not clear local
        // login state, which is what logOut does.
        JumpService.jump(RouteMapped.format("/login"));
        activity.finish();
    }

    /**
     * 请求服务器退出账户
     */
    public static void logoutWithServer() {
        //请求服务器端退出
        ApiManager.post("/user/logout", null, null, null, "User");
    }

    public static void sendUserLoginStateChangeReceiver() {
        // Receivers must register for the action "user_login_change" with LocalBroadcastManager to
        // get this; the intent carries no extras.
        Intent intent = new Intent("user_login_change");
        LocalBroadcastManager.getInstance(DWDApplication.getInstance()).sendBroadcast(intent);
    }

    public static void setFirstLaunch(boolean isFirstLaunch) {
        User.isFirstLaunch = isFirstLaunch;
    }

    public static void setIsFirstDetail(boolean isFirstDetail) {
        User.isFirstDetail = isFirstDetail;
    }

    /**
     * Updates isMember on the cached user and writes the whole JSON again so the change survives a
     * restart; with no stored user nothing happens, and UserProfile.isMember is left as it is.
     */
    public static void setVipStatus(boolean isMember) {
        if (loginUser == null) {
            getUserInfo();
        }
        if (loginUser != null) {
            loginUser.isMember = isMember;
            PreferenceUtils.setPrefString(User.PRE_TAG, new Gson().toJson(loginUser));
        }
    }

    public String getBirthday() {
        // Returns an empty string for no birthday; otherwise reformats, e.g. "1990-05-20" becomes
        // "1990年05月20日", and on a parse error returns a fixed error message instead of a date.
        if (TextUtils.isEmpty(birthday) || NULL_BIRTHDAY.equals(birthday)) {
            return "";
        }
        SimpleDateFormat serverSdf = new SimpleDateFormat(DATE_FORMAT_SERVER);
        Date date = null;
        try {
            date = serverSdf.parse(birthday);
        } catch (ParseException e) {
            return "日期转换出错";
        }
        SimpleDateFormat clientSdf = new SimpleDateFormat(DATE_FORMAT_CLIENT);
        return clientSdf.format(date);
    }

    public Date getBirthdayDate() {
        // Same empty and zero-date checks as getBirthday, but gives null for those cases and for a
        // parse failure.
        if (TextUtils.isEmpty(birthday) || NULL_BIRTHDAY.equals(birthday)) {
            return null;
        }
        SimpleDateFormat serverSdf = new SimpleDateFormat(DATE_FORMAT_SERVER);
        try {
            return serverSdf.parse(birthday);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getBlackBox() {
        return blackBox;
    }

    public boolean isMember() {
        return isMember;
    }

    /**
     * 保存用户
     */
    public void saveUser() {
        // Saves with refresh set, so the sticky login event is posted.
        saveUser(true);
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlackBox(String blackBox) {
        this.blackBox = blackBox;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public void setMobile(String mobile) {
        // Masks the middle digits unless the mask is already there: "12345678901" keeps characters
        // 0-2 and those from index 7 on, giving "123****8901". The number must be non-null and at
        // least 7 characters long, or substring throws.
        if (!mobile.contains(REPLAYCE_TAG)){
            mobile = mobile.substring(0, 3) + REPLAYCE_TAG + mobile.substring(7, mobile.length());
        }
        this.mobile = mobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    /**
     * 保存用户信息
     *
     * @param refresh
     */
    public void saveUser(boolean refresh) {
        // The cache is set first so code reacting to the event below already sees this user; a
        // null token leaves the previously stored token in place.
        User.loginUser = this;
        if (null != token) {
            PreferenceUtils.setPrefString(User.PRE_TOKEN_TAG, token);
        }
        PreferenceUtils.setPrefString(User.PRE_TAG, new Gson().toJson(this));
        //当登录时将cookieManager的cookie同步到webkit的cookie
        OkCookieManager.syncHttpCookieToWebView();
        if (refresh) {
            // Posted sticky so subscribers that register later still receive the login event; with
            // refresh false no event is sent.
            EventBus.getDefault().postSticky(new NotifyEvent(NotifyEvent.LOGIN_EVENT));
        }
    }

}
