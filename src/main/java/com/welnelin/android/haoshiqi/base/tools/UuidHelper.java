/*
 * Gives one random UUID per installation. The first call stores it in private preferences, and
 * later calls return the cached static copy. The method is synchronized, so two threads racing on
 * first use can't each make and save a different id.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id the app sends as "udid": made once, then kept in the app's preferences.
 */
public class UuidHelper {

    private static final String PREFS = "device_uuid";
    private static final String KEY = "uuid";
    private static String uuid;

    public static synchronized String getUuid(Context context) {
        // Once an id is cached, the context is no longer needed; before that, a null context
        // yields "" and caches nothing, so a later call with a context still loads the id.
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = preferences.getString(KEY, null);
        if (TextUtils.isEmpty(saved)) {
            saved = UUID.randomUUID().toString();
            // apply writes in the background, but the static field already holds the value, so
            // this process sees it at once.
            preferences.edit().putString(KEY, saved).apply();
        }
        uuid = saved;
        return uuid;
    }
}
