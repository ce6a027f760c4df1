package com.welnelin.android.haoshiqi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.alibaba.sdk.android.AlibabaSDK;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.UuidHelper;
import com.welnelin.android.haoshiqi.shopcart.ShopCartService;
import com.telbero.android.internal.LogDataUtils;
import com.telbero.android.internal.api.InternalAPI;
import com.taobao.tae.sdk.callback.InitResultCallback;

public class AppApplication extends Application {

    static private AppApplication appApplication;
    private long startTime;

    private boolean hasBeenLoaded;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run before any class outside the primary dex is loaded, so it
        // comes right after super and ahead of the calls below.
        MultiDex.install(this);
        InternalAPI.install2(this);
        LogDataUtils.setUdid(UuidHelper.getUuid(this));
    }

    private Activity activity;
    public Activity getTopActivity() {
        return activity;
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    /**
     * Clears only when the given activity is still the recorded one, so a late call from an older
     * activity does not wipe a newer one.
     */
    public void clearActivity(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }
    static public AppApplication getInstance() {
        return appApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.startTime = System.currentTimeMillis();
        // getInstance returns null until onCreate has reached this line.
        appApplication = this;
        PhoneUtils.initFontSize(this);
        initTaeSDK();
        Intent intent = new Intent(this, ShopCartService.class);
        startService(intent);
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
