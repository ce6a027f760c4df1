/*
 * Remote configuration bean parsed from server JSON, kept as one process-wide instance in the
 * static config field and persisted as JSON in preferences. getLocalConfig lazily loads that
 * instance from preferences on first use, and saveConfig replaces it and writes it back, so the
 * static helpers read whatever was saved last. Helpers such as getServerUserID and
 * getVisiblePaymentChannel fall back to fixed defaults when no config is cached. Separately, a raw
 * init-data string is cached in mOrgCacheData and mirrored to its own preference key.
 */
package com.welnelin.android.haoshiqi.model;

import android.text.TextUtils;
import android.util.Base64;

import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.welnelin.android.haoshiqi.profile.model.MyServiceModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Config 远程配置管理
 */
public class Config implements Serializable {
    public static final String TAG = Config.class.getSimpleName();
    public static final String PRE_TAG = "preConfigTag";
    public static final String PRE_TAG_REFRESH_TIME = "preTagConfigRefreshTime";

    /**
     * Shared instance, null until getLocalConfig loads it or saveConfig sets it; syncLock guards
     * both.
     */
    public static Config config;
    public static final Object syncLock = new Object();

    // Udesk客服ID和名字
    @SerializedName("customerId")
    public String customerId;
    @SerializedName("customerName")
    public String customerName;
    @SerializedName("defaultLocation")
    public City defaultCity;

    @SerializedName("visible_payment_channel")
    public int visiblePaymentChannel;
    @SerializedName(value = "paymentway")
    public ArrayList<PayChannel> payChannels;
    public String userProtocol;//用户协议
    public String aboutUs;//关于好食期
    public String userAgreement;//免责条款
    @SerializedName("user_flow")
    public String userFlow;
    @SerializedName(value = "my_icon_list")
    public MyServiceModel myIconList;
    public LaunchPicInfo launchPicConfig;
    public ArrayList<LaunchModel> launchPic;

    public HotSearch hotSearch;
    /**
     * Gson builds Config through its implicit no-arg constructor, so keys missing from the JSON
     * leave initialized defaults such as true here and 1.78f for bannerWH in place.
     */
    public boolean voiceSearch = true;

    // 搜索筛选: 发货地区、价格区间、分类
    public String[] areaOptions;
    public ArrayList<PriceOption> priceOptions;
    public ArrayList<Category> categoryList;

    // 同盾开关
    @SerializedName("tong_dun_switch")
    public int tongdunswitch;
    // 个性化推荐开关
    @SerializedName("personal_recommend")
    public int personalRecommend;
    // Udesk开关
    public boolean udeskEnabled = true;
    public int needBind;
    public boolean forceBind;
    public boolean customRecommend;

    // 文件缓存
    public boolean cacheClear; // 是否清空文件缓存
    public boolean clearHybridFiles; // 是否清空HybridFiles缓存

    public float bannerWH = 1.78f;

    // 客服电话
    @SerializedName("serviceTel")
    public String servicePhone;
    @SerializedName("is_shumei_sdk_open")
    public boolean isShumeiSDKOpen;

    @SuppressWarnings("unchecked")
    public static List<String> decodeList(String data) throws IOException {
        ObjectInputStream stream = null;
        try {
            stream = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
            return (List<String>) stream.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Falls back to the fixed id string when no config is cached or it has no customerId;
     * getServerUserName follows the same rule with a fixed name.
     */
    public static String getServerUserID() {
        if (getLocalConfig() != null && getLocalConfig().customerId != null) {
            return getLocalConfig().customerId;
        }
        return "10000";
    }

    public static String getServerUserName() {
        if (getLocalConfig() != null && getLocalConfig().customerName != null) {
            return getLocalConfig().customerName;
        }
        return "在线客服";
    }

    /**
     * False when nothing is cached; wholesaleEnabled is declared further down.
     */
    public static boolean isToBEnabled() {
        Config config = getLocalConfig();
        return config != null && config.wholesaleEnabled;
    }

    public static boolean isUDeskEnabled() {
        return false;
    }

    /**
     * A missing config counts as on. Only a loaded config whose tongdunswitch is not 1 turns this
     * off, including 0 when the key is absent.
     */
    public static boolean isZenbedexOn() {
        return getLocalConfig() == null || getLocalConfig().tongdunswitch == 1;
    }

    /**
     * Also reads as on when no config is cached.
     */
    public static boolean isShumeiOn(){
        return getLocalConfig() == null || getLocalConfig().isShumeiSDKOpen;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    /**
     * Returns 1 without a cached config; a loaded config whose JSON lacks the key gives 0.
     */
    public static int getVisiblePaymentChannel() {
        return getLocalConfig() != null ? getLocalConfig().visiblePaymentChannel : 1;
    }

    public boolean wholesaleEnabled; // 是否开启ToB 批发系统

    /**
     * Double-checked loading: the outer test skips the lock once loaded, and the inner one stops a
     * second waiting thread from parsing again. A null or empty stored string, or a parse failure
     * (which is only printed), leaves config null, so the next call tries again.
     */
    public static Config getLocalConfig() {
        if (config == null) {
            synchronized (syncLock) {
                if (config == null) {
                    try {
                        String configString = PreferenceUtils.getPrefString(PRE_TAG, null);
                        if (!TextUtils.isEmpty(configString)) {
                            config = new Gson().fromJson(configString, new TypeToken<Config>() {
                            }.getType());
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            }
        }
        return config;
    }


    public static boolean needRefresh() {
        return true;
    }

    /**
     * Sets the shared instance under the lock first, so getLocalConfig returns this object at
     * once, then stores its JSON and the save time in milliseconds.
     */
    public void saveConfig() {
        synchronized (syncLock) {
            config = this;
        }
        PreferenceUtils.setPrefString(PRE_TAG, new Gson().toJson(this));
        PreferenceUtils.setLong(PRE_TAG_REFRESH_TIME, System.currentTimeMillis());
    }

    /**
     * Always returns a new list, empty when there is no config or no pictures. Off Wi-Fi with a
     * launchPicConfig, only pictures whose size is at most getNoWifiDisplay are kept: a limit of
     * 200 keeps 150 and 200 and drops 300. On Wi-Fi, or without that config, every picture is
     * copied.
     */
    public static ArrayList<LaunchModel> getLaunchPicList() {
        Config config = getLocalConfig();
        ArrayList<LaunchModel> launchModels = new ArrayList<LaunchModel>();
        if (config != null && config.launchPic != null && config.launchPic.size() > 0) {
            if (!PhoneUtils.isWifi() && config.launchPicConfig != null) {
                for (LaunchModel launchModel : config.launchPic) {
                    if (launchModel.getSize() <= config.launchPicConfig.getNoWifiDisplay()) {
                        launchModels.add(launchModel);
                    }
                }
            } else {
                launchModels.addAll(config.launchPic);
            }
        }
        return launchModels;
    }

    public HotSearch getHotSearch() {
        return hotSearch;
    }

    @SerializedName("shanyan_login_switch")
    public int shanyanLoginSwitch = 0;

    @SerializedName("shanyan_appid")
    public String shanyanAppId = "YOUR_SHANYAN_APP_ID";//产品id

    /**
     * Returns the cached config's id when it is non-empty, else the same literal the field is
     * initialized with.
     */
    public static String getShanyanAppId() {
        if (getLocalConfig() != null){
            if (!TextUtils.isEmpty(getLocalConfig().shanyanAppId)) {
                return getLocalConfig().shanyanAppId;
            }
        }
        return "YOUR_SHANYAN_APP_ID";
    }

    public void setShanyanAppId(String shanyanAppId) {
        this.shanyanAppId = shanyanAppId;
    }

    public int getShanyanLoginSwitch() {
        return shanyanLoginSwitch;
    }

    public void setShanyanLoginSwitch(int shanyanLoginSwitch) {
        this.shanyanLoginSwitch = shanyanLoginSwitch;
    }

    @Override
    public String toString() {
        // Gson skips static fields, so the text holds only this instance's settings.
        return new Gson().toJson(this);
    }


    public static String mOrgCacheData = "";

    /**
     * mOrgCacheData is an in-memory copy of key.initConfig.data; while it is empty, each call
     * reads the preference again, including when the stored value is itself empty.
     */
    public static String getInitConfigData() {
        if (TextUtils.isEmpty(mOrgCacheData)) {
            mOrgCacheData = PreferenceUtils.getPrefString("key.initConfig.data", "");
        }
        return mOrgCacheData;
    }

    /**
     * Updates the memory copy and the preference together so later reads agree.
     */
    public static void setInitConfigData(String initData) {
        mOrgCacheData = initData;
        PreferenceUtils.setPrefString("key.initConfig.data", initData);
    }

    // flutter push 高频页面适配
    public static class FlutterPageConfig implements Serializable {
        public ArrayList<String> ios;
        public ArrayList<String> android;
    }


    public FlutterPageConfig flutter_pages;

    /**
     * True only when a cached config has flutter_pages with an android list that contains route by
     * equals; the ios list is not consulted.
     */
    public static boolean supportFlutter(String route) {
        Config localConfig = getLocalConfig();
        if (localConfig == null) {
            return false;
        }
        FlutterPageConfig flutterPageConfig = localConfig.flutter_pages;
        if (flutterPageConfig == null) {
            return false;
        }

        if (flutterPageConfig.android == null) {
            return false;
        }
        return flutterPageConfig.android.contains(route);
    }

    public DNSCheck dnsCheck;


    public static int personalRecommendValue = 0;
}
