/*
 * Keeps settings in one private SharedPreferences file named "settings", reached through the
 * global application. Every value is stored as a string. The typed getters parse that text back
 * and return the caller's default when the key is missing or the text does not parse.
 */
package com.welnelin.haoshiqi.common.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnelin.android.arch.platform.BaseApplication;

/**
 * The app's stored settings: string values by key (booleans and numbers are kept as their text).
 */
public class Settings {
    private static final String PREFS_NAME = "settings";

    private static SharedPreferences prefs() {
        // Looked up again on every call. This needs BaseApplication.getInstance() to be non-null,
        // so it can only be used after the application exists.
        return BaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The value, or null when none is stored. */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static String getString(String key, String defValue) {
        String value = getString(key);
        return value == null ? defValue : value;
    }

    public static void putString(String key, String value) {
        // apply makes the change visible to the next read right away and writes it to disk in the
        // background.
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        // Removing a key makes every getter fall back to its default.
        prefs().edit().remove(key).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        String value = getString(key);
        // parseBoolean returns true only for "true" in any case, after trimming. So " TRUE " gives
        // true, but "1" or "yes" give false, not the default.
        return value == null ? defValue : Boolean.parseBoolean(value.trim());
    }

    public static int getInt(String key, int defValue) {
        String value = getString(key);
        if (value == null) {
            return defValue;
        }
        try {
            // Text that is not an integer, such as "12.5", "abc" or a number beyond the int range,
            // returns defValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long getLong(String key, long defValue) {
        String value = getString(key);
        if (value == null) {
            return defValue;
        }
        try {
            // Same rule as getInt: unparseable text falls back to defValue.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static double getDouble(String key, double defValue) {
        String value = getString(key);
        if (value == null) {
            return defValue;
        }
        try {
            // Parses after trimming, so " 2.5 " gives 2.5. Text that is not a number returns
            // defValue.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
