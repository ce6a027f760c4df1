/*
 * Sets up the process at start. attachBaseContext installs multidex and the internal API. onCreate
 * stores the instance and then starts images, logging, the api layer, components, the Tae SDK and
 * Flutter routes, in that order. The static methods give other code the instance, the online state
 * and the stored api choice, and return defaults while no instance is set. onFirstPageShow ends
 * the launch timing that onCreate starts.
 */
package com.welnelin.android.haoshiqi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.AlibabaSDK;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.haoshiqi.base.tools.LogFileUtil;
import com.welnelin.android.component.ComponentManager;
import com.welnelin.android.log.ConsoleLogWriter;
import com.welnelin.android.log.FileLogWriter;
import com.welnelin.android.log.Log;
import com.welnelin.android.haoshiqi.base.network.ApiConfig;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.UuidHelper;
import com.welnelin.android.haoshiqi.common.ApiHeaderManager;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.HSQFlutterJump;
import com.welnelin.android.haoshiqi.newversion.manager.OkCookieManager;
import com.telbero.android.internal.LogDataUtils;
import com.telbero.android.internal.api.InternalAPI;
import com.taobao.tae.sdk.callback.InitResultCallback;

/**
 * The app: keeps its instance and the screen in front (BaseApplication), sets up the api layer,
 * and holds a deep link that arrived before the home screen.
 */
public class DWDApplication extends BaseApplication {

    static private DWDApplication appApplication;

    /**
     * A deep link that arrived before the home screen ran; MainActivity opens it and clears it.
     */
    public static String schemeUrl;

    /**
     * Name of the preferences file and of the key that hold the api choice.
     */
    private static final String API_PREFERENCE = "api_env";
    private static final String API_KEY = "api";

    /**
     * Set in onCreate and read once by onFirstPageShow.
     */
    private long startTime;

    private boolean hasBeenLoaded;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run before any class outside the primary dex is loaded, so it
        // comes right after super and ahead of the calls below.
        MultiDex.install(this);
        // Runs after MultiDex.install so its classes can load. The udid from UuidHelper is set
        // here, before onCreate.
        InternalAPI.install(this);
        LogDataUtils.setUdid(UuidHelper.getUuid(this));
    }

    static public DWDApplication getInstance() {
        return appApplication;
    }

    /**
     * 0 while the app is in use (a screen of it is in front), 1 otherwise; push clicks are told
     * apart by it (在线 / 离线).
     */
    public static int getOnline() {
        DWDApplication app = appApplication;
        // A null instance and no activity in front both count as offline, 1.
        return (app != null && app.getTopActivity() != null) ? 0 : 1;
    }

    /**
     * Switches the app to the "dev" or "beta" api (any other name goes back to the release api).
     * The choice is kept and takes effect at the next start.
     */
    public static void changeapi(String env) {
        if (appApplication == null) {
            return;
        }
        // commit writes synchronously, so the choice is on disk before the call returns.
        appApplication.getSharedPreferences(API_PREFERENCE, Context.MODE_PRIVATE).edit()
                .putString(API_KEY, env).commit();
    }

    /**
     * The api chosen with changeapi, or null for the release api.
     */
    public static String getApiEnv() {
        if (appApplication == null) {
            return null;
        }
        SharedPreferences preferences = appApplication.getSharedPreferences(API_PREFERENCE, Context.MODE_PRIVATE);
        String env = preferences.getString(API_KEY, null);
        // An empty stored value is treated as no choice and returned as null.
        return TextUtils.isEmpty(env) ? null : env;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Timing starts after super.onCreate, so the work done there is not counted in the launch
        // time.
        this.startTime = System.currentTimeMillis();
        // getInstance returns null until onCreate has reached this line.
        appApplication = this;
        // Drawee views (gif loading, images) need the pipeline before the first one is made. It
        // runs on the Java memory and transcoder, so no native library is needed on any CPU.
        ImagePipelineConfig frescoConfig = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, frescoConfig);
        // The app's log goes to the console and to daily files under the log folder.
        Log.addWriter(new ConsoleLogWriter());
        // The writers are added before the api layer and components are set up, so the later setup
        // steps can log through them.
        Log.addWriter(new FileLogWriter(LogFileUtil.getLogFileDir(), "log", "error", null, null));
        // The api paths start with '/', so the root goes in without its trailing one.
        String apiRoot = ApiConfig.getApiRoot();
        // Only one trailing slash is removed: "root/" becomes "root", and a path such as
        // "/common/serviceconfig" then joins as "root/common/serviceconfig".
        if (apiRoot.endsWith("/")) {
            apiRoot = apiRoot.substring(0, apiRoot.length() - 1);
        }
        ApiManager.init(apiRoot, new ApiHeaderManager(), new OkCookieManager());
        PhoneUtils.initFontSize(this);
        // Web components (hybrid pages, jsBridge.js) are looked up through the component manager.
        ComponentManager.init(this);
        // Both callbacks are empty, so a failed init is neither logged nor retried.
        initTaeSDK();
        // Flutter pages open through the boost engine, with the app's native routes behind it.
        HSQFlutterJump.setUpFlutterRoute(this);
    }

    private void initTaeSDK() {
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Logs launch time once per process; later calls do nothing because hasBeenLoaded stays true.
     * Start at 1000 ms and first page at 2500 ms logs 1500.
     */
    public void onFirstPageShow(){
        if (!hasBeenLoaded){
            long endTime = System.currentTimeMillis();
            LogDataUtils.logLaunchSpeed(endTime - startTime);
            hasBeenLoaded = true;
        }
    }
}
