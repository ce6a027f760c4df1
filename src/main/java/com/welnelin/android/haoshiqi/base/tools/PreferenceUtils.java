/*
 * Stores simple typed values as text through the Settings provider and moves values left in an
 * older private SharedPreferences file into it once. Every setter converts its value to a String
 * before calling Settings.putString, while each getter passes the key and default to the matching
 * typed Settings getter, so reads depend on Settings turning that text back into the type.
 * copyAndClear is the one-time migration: it reads every entry of the old file, writes each
 * supported type through putString, then empties the file and leaves a flag so later calls return
 * at once.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnelin.haoshiqi.common.provider.Settings;

import java.util.Map;

public class  PreferenceUtils {
    /**
     * Name of the old SharedPreferences file that copyAndClear drains; the setters and getters do
     * not use it.
     */
    public static final String PRE_NAME = "haoshiqiPreference";
    public static final String CLOSE_TIME_HOME="close_time_home";
    public static final String CLOSE_TIME_PREFER="close_time_prefer";
    public static final String CLOSE_TIME_HOME_DISCOUNT="close_time_home_discount";
    public static final String CLOSE_TIME_PROFILE="close_time_profile";
    public static final String CLOSE_TIME_SHOPCAR="close_time_shopcar";
    public static final String PRE_COUPON_DIALOG="pre_coupon_dialog";

    public static void setLong(String key, long value) {
        // The number is stored as decimal text, e.g. 1500L is stored as "1500", and getLong reads
        // the same key back.
        Settings.putString(key, Long.toString(value));
    }
    public static long getLong(String key, long defValue) {
        return Settings.getLong(key, defValue);
    }

    public static void setPrefString(String key, String value) {
        Settings.putString(key, value);
    }

    public static String getPrefString(String key, final String defValue) {
        return Settings.getString(key, defValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        Settings.putString(key, Boolean.toString(value));
    }

    public static boolean getPrefBoolean(String key, boolean defValue) {
        return Settings.getBoolean(key, defValue);
    }

    public static void setPrefInt(String key, int value) {
        Settings.putString(key, Integer.toString(value));
    }
    
    public static void setPrefDouble(String key, double value) {
        // String.valueOf keeps Java's double text form, e.g. 0.1 becomes "0.1" and 1e10 becomes
        // "1.0E10".
        Settings.putString(key, String.valueOf(value));
    }

    public static int getPrefInt(String key, int defValue) {
        return Settings.getInt(key, defValue);
    }
    
    public static double getPrefDouble(String key, double defValue) {
        return Settings.getDouble(key, defValue);
    }

    public static void removePreference(String key) {
        Settings.remove(key);
    }

    /**
     * 兼容旧版将sharedPreference的内容迁移至settings provider中
     */
    public static void copyAndClear(Context context) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
            if (sp == null) {
                return;
            }
            // The flag lives in the old file itself, so once it is set the migration is skipped on
            // every later call.
            boolean copyAndClear = sp.getBoolean("copy_and_clear", false);
            if (copyAndClear) {
                return;
            }
            // Setting the flag before copying means a migration that fails halfway is not retried.
            // Because apply updates the in-memory map at once, getAll below also sees this flag
            // and copies it into Settings as the text "true".
            sp.edit().putBoolean("copy_and_clear", true).apply();
            Map<String, ?> content = sp.getAll();
            if (content != null && !content.isEmpty()) {
                Object value;
                for (Map.Entry<String, ?> entry : content.entrySet()) {
                    value = entry.getValue();
                    if (value == null) {
                        continue;
                    }
                    try {
                        // Only these six types are copied; any other value, such as a string set,
                        // is skipped here and then lost when the file is cleared.
                        if (value instanceof String) {
                            PreferenceUtils.putString(entry.getKey(), String.valueOf(value));
                        } else if (value instanceof Boolean) {
                            PreferenceUtils.putString(entry.getKey(), Boolean.toString((boolean) value));
                        } else if (value instanceof Long) {
                            PreferenceUtils.putString(entry.getKey(), Long.toString((long) value));
                        } else if (value instanceof Integer) {
                            PreferenceUtils.putString(entry.getKey(), Integer.toString((int) value));
                        } else if (value instanceof Double) {
                            PreferenceUtils.putString(entry.getKey(), Double.toString((double) value));
                        } else if (value instanceof Float) {
                            PreferenceUtils.putString(entry.getKey(), Float.toString((float) value));
                        }
                    } catch (Throwable throwable) {
                        // A failure on one entry is printed and the loop moves on to the next key.
                        throwable.printStackTrace();
                    }
                }
            }
            // clear wipes every key including the flag, which is why the flag is written again on
            // the next line; without it the migration would run again on the next call.
            sp.edit().clear().apply();
            sp.edit().putBoolean("copy_and_clear", true).apply();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Alias for setPrefString, used by the migration loop.
     */
    public static void putString(String key, String value) {
        setPrefString(key, value);
    }
}
