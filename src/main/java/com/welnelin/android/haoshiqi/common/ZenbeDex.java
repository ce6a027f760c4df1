/*
 * Starts the FMAgent SDK once per process and reads its black-box string. The latest non-empty
 * value is cached in Settings together with a timestamp. init decides from the age of that cache
 * whether to start on the calling thread or on the background executor. initZenbeDex does the
 * one-shot start and sets mContext, which getBlackBox then passes to FMAgent.onEvent. Every entry
 * point returns early when Config.isZenbedexOn() is false.
 */
package com.welnelin.android.haoshiqi.common;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.shell.FMAgent;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.haoshiqi.common.provider.Settings;

import timber.log.Timber;

public class ZenbeDex {
    public static final String KEY_BLACK_BOX_CACHE = "black_box_cache"; //黑盒
    /**
     * Holds the time of the last cached value in milliseconds; init subtracts it from the current
     * time to judge how fresh the cache is.
     */
    public static final String KEY_BLACK_BOX_CACHE_LAST_TIME = "black_box_cache_last_time";
    public static ZenbeDex mInstance;

    /**
     * One-shot guard, cleared by the first initZenbeDex that gets past the config check, so later
     * calls do nothing.
     */
    public boolean initial = true;
    public Context mContext;

    /**
     * Creates the shared instance lazily; synchronized so concurrent first calls cannot build two
     * instances.
     */
    public static synchronized ZenbeDex getInstance() {
        if (mInstance == null) {
            mInstance = new ZenbeDex();
        }
        return mInstance;
    }

    /**
     * 缓存的黑盒有效时在后台线程初始化，否则直接初始化
     */
    public void init(final Context ctx) {
        if (!Config.isZenbedexOn()) {
            return;
        }
        // Nothing starts until the hsqProtocol flag is set or a user is logged in.
        if (Settings.getBoolean("hsqProtocol", false) || User.isLogged()) {
            String tongduContent = Settings.getString(KEY_BLACK_BOX_CACHE, "");
            long cacheTime = System.currentTimeMillis() - Settings.getLong(KEY_BLACK_BOX_CACHE_LAST_TIME, 0L);
            // 20 * 60 * 60 * 1000 = 72,000,000 ms, which is 20 hours. An empty cache, or one at
            // least that old, starts the SDK on the calling thread, while a fresh cache lets it
            // start on the background executor. A missing timestamp defaults to 0, so its age is
            // the whole current time and counts as stale.
            if (TextUtils.isEmpty(tongduContent) || cacheTime >= 20 * 60 * 60 * 1000) {
                getInstance().initZenbeDex(ctx);
            } else {
                TaskExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ZenbeDex.getInstance().initZenbeDex(ctx);
                    }
                });
            }
        }
    }

    private void initZenbeDex(final Context context) {
        // Stored before the guards, so every call, including repeats, refreshes the context that
        // getBlackBox uses.
        mContext = context.getApplicationContext();
        if (!Config.isZenbedexOn()) {
            return;
        }
        if (!initial) {
            return;
        }
        initial = false;
        try {
            FMAgent.init(context, FMAgent.ENV_PRODUCTION);
            // Reading the black box right after start also refreshes the cache through
            // getBlackBox.
            Timber.d("mBlackBox==%s", getBlackBox());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.e(throwable.getMessage());
        }
    }

    public String getBlackBox() {
        if (!Config.isZenbedexOn()) {
            return "";
        }
        String blackBox = "";
        try {
            // Relies on mContext having been set by initZenbeDex.
            blackBox = FMAgent.onEvent(mContext);
            // Only a non-empty result overwrites the cached value and its timestamp.
            if (!TextUtils.isEmpty(blackBox)) {
                Settings.putString(KEY_BLACK_BOX_CACHE, blackBox);
                Settings.putString(KEY_BLACK_BOX_CACHE_LAST_TIME, String.valueOf(System.currentTimeMillis()));
            }
        } catch (Throwable throwable) {
            // On failure, falls back to the last cached value, or an empty string if none was ever
            // stored.
            String tongduContent = Settings.getString(KEY_BLACK_BOX_CACHE, "");
            blackBox = tongduContent;
        }
        return blackBox;
    }

}
