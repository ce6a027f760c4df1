/*
 * Wraps the app's default SharedPreferences in static helpers. init must run first: until then sp
 * is null, every getter returns its default and put does nothing. An empty key also makes any
 * getter return the default.
 */
package com.welnelin.android.haoshiqi.laboratory;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class OptionalManager {
    public static SharedPreferences sp;

    public static void put(String key, Object value) {
        if (sp == null) {
            return;
        }
        // Booleans and Integers keep their types; anything else is stored through String.valueOf,
        // so a Long becomes text, null becomes the text null, and both must be read back with
        // getString.
        if(value instanceof Boolean) {
            sp.edit().putBoolean(key, Boolean.valueOf(String.valueOf(value))).apply();
        } else if(value instanceof Integer) {
            sp.edit().putInt(key, Integer.valueOf(String.valueOf(value))).apply();
        } else {
            sp.edit().putString(key, String.valueOf(value)).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (sp == null) {
            return defaultValue;
        }
        return sp.getBoolean(key, defaultValue);
    }

    public static int getInteger(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (sp == null) {
            return defaultValue;
        }
        return sp.getInt(key, defaultValue);
    }

    public static String getString(String key) {
        return getString(key, "");
    }


    public static String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (sp == null) {
            return defaultValue;
        }
        // Reads with an empty fallback, so a missing value and a stored empty string both yield
        // defaultValue; a cleared proxy field, for example, falls back to the built-in JSON.
        String s = sp.getString(key, "");

        return TextUtils.isEmpty(s) ? defaultValue : s;
    }

    public static void init(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);

    }

}
