/*
 * Looks up a cloud configuration entry named from the base name and a requested type. When that
 * entry declares the same type, it builds plugin info from the entry, loads the plugin's main
 * class and returns a new instance of it as T. Every failure along the way is logged and turns
 * into null, so callers must handle a null result.
 */
package com.amap.location.support.icecream;

import com.amap.location.support.cloud.PluginCloudManager;
import com.amap.location.support.log.ALLog;

import org.json.JSONObject;

public class PluginClassLoader<T> {

    public static final String TAG = "PluginLoader";
    public String mBaseName;

    public PluginClassLoader(String baseName) {
        mBaseName = baseName;
    }

    /**
     * Creates the plugin object with the class's no-argument constructor; the cast to T is
     * unchecked, so a class of the wrong type only fails where the caller uses the result.
     */
    private T loadPluginLocator(IcecreamInfo info) {
        try {
            Class<?> clazz = IcecreamUtils.loadIceCreamMainClass(info);
            if (clazz != null) {
                Object loader = clazz.newInstance();
                if (loader != null) {
                    ALLog.s(TAG, "loader class " + loader.getClass().getName());
                    return (T) loader;
                }
            } else {
                ALLog.s(TAG, "loader class fail:" + info.name);
            }
        } catch (Throwable e) {
            ALLog.e(TAG, e);
        }
        return null;
    }

    /**
     * Loads the plugin configured in the cloud entry for the given type,
     * but only if that entry declares the same type.
     */
    public T getPluginLoader(String type) {
        try {
            PluginCloudManager manager = PluginCloudManager.getInstance();
            // The key is built as "list_" + base name + "_" + type, for example base "loc" and
            // type "ride" give "list_loc_ride".
            String key = "list_" + mBaseName + "_" + type;
            JSONObject info = manager.getCloud(key, new JSONObject());
            // A missing entry falls back to an empty JSON object, and the "t" check keeps an entry
            // from being loaded for a type it does not declare.
            if (info.optString("t", "").equals(type)) {
                return loadPluginLocator(IcecreamInfo.buildIcecream(info));
            }
        } catch (Throwable e) {
            ALLog.e(TAG, e);
        }
        return null;
    }
}
