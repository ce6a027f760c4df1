/*
 * Loads the JavaScript bridge script text and keeps it in a static cache. It first looks for
 * jsBridge.js in the directory of the installed "jsbridge" package and otherwise reads the bundled
 * asset of the same name. readScript stores whatever it reads in the cache, so later calls return
 * the stored text without touching storage.
 */
package com.welnelin.android.component.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welnelin.android.component.ComponentManager;
import com.welnelin.android.component.model.ComponentPackage;
import com.welnelin.android.component.model.PackageInfo;

import java.io.File;
import java.io.FileInputStream;

public class AssetFileHelper {
    private static String jsBridgeCache = "";
    private static final String logTag = AssetFileHelper.class.getSimpleName();

    public static String getJsBridgeScript(Context context) {
        // An empty cache means nothing has been read yet or every read so far failed, so the
        // lookup runs again.
        if (!TextUtils.isEmpty(jsBridgeCache)) {
            return jsBridgeCache;
        }
        ComponentPackage componentPackage = ComponentManager.getInstance().loadComponentPackage();
        if (componentPackage != null) {
            PackageInfo packageInfo = componentPackage.getPackage("jsbridge");
            if (packageInfo != null) {
                String componentDir = FileUtils.getComponentDir(context, packageInfo.getId());
                File jsfile = new File(componentDir, "jsBridge.js");
                if (jsfile.exists()) {
                    return readScript(context, jsfile.getPath(), false);
                }
            }
        }
        return readScript(context, "jsBridge.js", true);
    }

    private static String readScript(Context context, String path, boolean asset) {
        try {
            if (asset)
                jsBridgeCache = IOUtil.readToString(context.getAssets().open(path), "UTF-8");
            else
                jsBridgeCache = IOUtil.readToString(new FileInputStream(path), "UTF-8");
        } catch (Throwable e1) {
            // On failure the cache keeps its earlier value, which is what gets returned.
            e1.printStackTrace();
        }
        return jsBridgeCache;

    }
}
