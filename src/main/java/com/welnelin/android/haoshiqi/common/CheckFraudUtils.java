/*
 * Collects device-fingerprint tokens from two anti-fraud SDKs, FMAgent and SmAntiFraud, and caches
 * each in Settings so a stored value can be returned when the SDK call fails or yields nothing.
 * init is the public entry point. It does nothing until the protocol flag is set or a user is
 * logged in. It then starts FMAgent through initZenbeDex, reports privacy consent to
 * AMapLocationClient, and registers and creates SmAntiFraud. getBlackBox reads mContext, which
 * only initZenbeDex sets. Each SDK path is gated by its own Config switch and yields an empty
 * string when that switch is off.
 */
package com.welnelin.android.haoshiqi.common;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.shell.FMAgent;

import com.amap.api.location.AMapLocationClient;
import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.haoshiqi.common.provider.Settings;
import com.ishumei.smantifraud.SmAntiFraud;

import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * 获取黑盒--同盾
 */
public class CheckFraudUtils {


    /**
     * Settings key for the last non-empty token from FMAgent.onEvent; getBlackBox returns it when
     * the live call throws.
     */
    public static final String KEY_BLACK_BOX_CACHE = "black_box_cache";
    /**
     * Settings key for when the cached token was stored, in epoch milliseconds written as a
     * string; init reads it to judge the cache's age.
     */
    public static final String KEY_BLACK_BOX_CACHE_LAST_TIME = "black_box_cache_last_time";
    /**
     * Settings key for the SmAntiFraud device id, written both by the server callback and by
     * getShuMeiDeviceID.
     */
    public static final String KEY_SHU_MEI_DEVICE_ID_CACHE = "KEY_SHU_MEI_DEVICE_ID_CACHE";
    /**
     * Lazily created shared instance; init calls initZenbeDex through it.
     */
    public static CheckFraudUtils mInstance;
    /**
     * Application context saved by initZenbeDex and passed to FMAgent.onEvent; it stays null until
     * that method runs.
     */
    public Context mContext;
    /**
     * True until initZenbeDex first gets past the switch check; it makes FMAgent.init run at most
     * once per process.
     */
    public boolean initial = true;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static CheckFraudUtils getInstance() {
        if (mInstance == null) {
            mInstance = new CheckFraudUtils();
        }
        return mInstance;
    }

    /**
     * Runs only when the SmAntiFraud switch is on: it sets the options, registers a callback that
     * stores the server device id, then creates the SDK instance.
     */
    private void initShuMeiSDK(Context ctx){
        if (Config.isShumeiOn()) {
            SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
            Set<String> set = new HashSet<>();
            //可以配置不需要收集的信息
            set.add("apps");
            option.setNotCollect(set);
            //organization
            option.setOrganization("YOUR_SHUMEI_ORGANIZATION");
            //appId
            option.setAppId("YOUR_SHUMEI_APP_ID");
            //设置公钥
            option.setPublicKey("MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjEwNjIzMTEwMDA3WhcNNDEwNjE4MTEwMDA3WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDcMG2JAAKsMufxQ/4SO+qAEuPV4AjqwXdI7z2p/J40RMHp1GZkkHjKKsmC5ow7xkupupjvLa+OU9qUyD/hV5NJ/VnNO6O1qUqix76LTFXvgPX5vmkHrfMDllVjwTJsZaDjsq4Pyk0+ovbUFfDfe+ALLHohFxezMrRXHKYFdKhawjv8W8eJmszcKZ0+waO5RC4Fs1e6mX4+Iu/uYRL4tN7GCd3tSNVGXlogze0t3neokeiP1+fNTx9deLcWS1gfPi36Z3rd3hBpHo3puMj6YQraD7vrUYY3RyDRLiuLBFv+cvbxFAHfTWLTFoQbalE2YSgwDeOUSqU0KnQ4Kt13tqxJAgMBAAGjUDBOMB0GA1UdDgQWBBT8Sjl+swHjXNJcflSoD8d8YUg+NzAfBgNVHSMEGDAWgBT8Sjl+swHjXNJcflSoD8d8YUg+NzAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQApHCuA07yM4rMdgVuIIhYbZGlLtEFklQOGNLtolwanT+vLpM7NObKWPgacZIAUmVY9eTH7YU4NloACHLvxWXytvGz4nfJapVihPpbal6qJUVqYByHPE4YWW4WkaS2XQfYk8aQ261PG2aWAXpJI1Yz8gLLUB4Pj7nT3E0JdcTxr7dfJdxGvtxk5wfTVF/BkBqmPKf6DVoW4ak9KKLagtHuMHp8Auw5g4r2RxtAkN0435KbuS+4/29RJyHVzOOVvJZDXe8d+7CMKQZy2EVM9ue+utGdt92rhOM+iv5dZmc57RoGGmdHJCaN8RScZtphEzsHtnph5Sp9Qb70iuMOaOscZ");
            SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                @Override
                public void onError(int i) {
                    LogUtils.e("error");
                }

                @Override
                public void onSuccess(final String deviceId) {
                    // On success the id is written to Settings on the disk-IO executor instead of
                    // the callback's thread; errors are only logged.
                    TaskExecutors.get().diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Empty ids are skipped so that a stored id is never replaced by an
                            // empty one.
                            if(!TextUtils.isEmpty(deviceId)) {
                                Settings.putString(KEY_SHU_MEI_DEVICE_ID_CACHE, deviceId);
                            }
                        }
                    });
                }
            });
            //创建实例
            SmAntiFraud.create(ctx, option);
        }
    }

    /**
     * Saves the application context first, then returns early if the switch is off or FMAgent was
     * already started; failures from FMAgent are logged, not thrown.
     */
    private void initZenbeDex(Context ctx) {
        this.mContext = ctx.getApplicationContext();
        if(!Config.isZenbedexOn()){
            return;
        }
        if (!initial) {
            return;
        }
        // Cleared before FMAgent.init runs, so a failed init is not tried again later in the
        // process.
        initial = false;
        try {
            FMAgent.init(ctx, FMAgent.ENV_PRODUCTION);
            // Fetching the token right after init also refreshes the Settings cache through
            // getBlackBox.
            Timber.d("mBlackBox==%s", getBlackBox());
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Asks FMAgent for a fresh token. A non-empty token is cached with its timestamp and returned,
     * and an empty one is returned as is. If the call throws, the last cached token is returned,
     * or an empty string if none is cached.
     */
    public String getBlackBox() {
        if(!Config.isZenbedexOn()){
            return "";
        }
        String mBlackBox = "";
        try {
            mBlackBox = FMAgent.onEvent(mContext);
            if (!TextUtils.isEmpty(mBlackBox)) {
                Settings.putString(KEY_BLACK_BOX_CACHE, mBlackBox);
                Settings.putString(KEY_BLACK_BOX_CACHE_LAST_TIME, String.valueOf(System.currentTimeMillis()));
            }
            return mBlackBox;
        } catch (Throwable e) {
            return Settings.getString(KEY_BLACK_BOX_CACHE, "");
        }
    }

    /**
     * 获取数美id
     */
    public String getShuMeiDeviceID() {
        if(!Config.isShumeiOn()){
            return "";
        }
        // Prefers the live SDK id and caches it; an empty result or an exception falls through to
        // the cached id, which defaults to empty.
        String deviceId = "";
        try {
            deviceId = SmAntiFraud.getDeviceId();
            if(!TextUtils.isEmpty(deviceId)) {
                Settings.putString(KEY_SHU_MEI_DEVICE_ID_CACHE, deviceId);
                return deviceId;
            }
        } catch (Throwable e) {
        }
        return Settings.getString(KEY_SHU_MEI_DEVICE_ID_CACHE, "");
    }

    public void init(final Context ctx) {
        // Everything below, including the location privacy calls and SmAntiFraud, is skipped
        // unless the "hsqProtocol" setting is true or a user is logged in.
        if(!(Settings.getBoolean("hsqProtocol", false) || User.isLogged())){
            return;
        }
        if (Config.isZenbedexOn()){
            // 20 * 3600 * 1000 is 72,000,000 ms, or 20 hours. With a non-empty cached token
            // younger than that, FMAgent start-up runs on the network-IO executor and init goes on
            // at once. Otherwise it runs on the caller's thread first.
            if (!TextUtils.isEmpty(Settings.getString(KEY_BLACK_BOX_CACHE, ""))
                    && System.currentTimeMillis() - Settings.getLong(KEY_BLACK_BOX_CACHE_LAST_TIME, 0L) < 20 * 3600 * 1000) {
                TaskExecutors.get().networkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().initZenbeDex(ctx);
                    }
                });
            } else {
                getInstance().initZenbeDex(ctx);
            }
        }
        // Reports to AMapLocationClient that the privacy notice was shown and agreed to.
        AMapLocationClient.updatePrivacyShow(ctx, true, true);
        AMapLocationClient.updatePrivacyAgree(ctx, true);
        initShuMeiSDK(ctx);
    }
}
