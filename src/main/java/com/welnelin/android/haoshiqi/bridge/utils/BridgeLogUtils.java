/*
 * Sends timing, error, back and home analytics events for a page opened from a component package,
 * using the package id and page name read from the launch Bundle. The constructor records the
 * start time and looks up the package version once. Each reg method then builds a shared map
 * through getNoteObject and hands it to LogDataUtils, and does nothing once the Activity has been
 * garbage-collected.
 */
package com.welnelin.android.haoshiqi.bridge.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnelin.android.component.ComponentManager;
import com.welnelin.android.haoshiqi.common.report.LogDataUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志统计工具类
 */
public class BridgeLogUtils {
    /**
     * Held weakly so this logger does not keep a destroyed Activity alive; a cleared reference
     * turns every report into a no-op.
     */
    private WeakReference<Activity> activityWeakReference;
    private Bundle data;
    /**
     * Wall-clock time at construction; both speed reports measure from here, so create this object
     * when the page starts opening.
     */
    private long startLogTime;
    private String version;

    public BridgeLogUtils(Activity activity, Bundle data) {
        this.activityWeakReference = new WeakReference<>(activity);
        this.data = data;
        startLogTime = System.currentTimeMillis();
        // The version is fetched once here; if the Bundle has no package_id, version stays null
        // and compv is reported as null.
        String packageId = getPackageID();
        if (!TextUtils.isEmpty(packageId))
            version = ComponentManager.getInstance().getPackageVersion(packageId);
    }

    /** 注册页面打开加载时长 */
    public void regCompE2ESpeed() {
        if (!isActivityAlive())
            return;
        // Elapsed ms since construction, e.g. created at 1000 and called at 1450 gives runloop
        // 450.
        Map<String, Object> map = getNoteObject(System.currentTimeMillis() - startLogTime);
        LogDataUtils.bridgeCompE2ESpeed(getPageName(), map);
    }

    /** 注册页面加载错误 */
    public void regCompPageError(String errorCode) {
        if (!isActivityAlive())
            return;
        try {
            Map<String, Object> map = getNoteObject(0);
            map.put("detail", errorCode);
            LogDataUtils.bridgeCompPageError(getPageName(), map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 注册页面渲染时间 */
    public void regCompPageSpeed() {
        if (!isActivityAlive())
            return;
        Map<String, Object> map = getNoteObject(System.currentTimeMillis() - startLogTime);
        LogDataUtils.bridgeCompPageSpeed(getPageName(), map);
    }

    /** 注册返回埋点 */
    public void regCompBack() {
        if (isActivityAlive())
            LogDataUtils.bridgeBack(getNoteObject(0));
    }

    /** 注册首页埋点 */
    public void regCompHome() {
        if (isActivityAlive())
            LogDataUtils.bridgeHome(getNoteObject(0));
    }

    /**
     * Returns null when the Activity is gone or no Bundle was given, so package id and page name
     * can be null in the reported map.
     */
    private String getBundleString(String key) {
        if (!isActivityAlive() || data == null)
            return null;
        return data.getString(key);
    }

    private Activity getActivity() {
        return activityWeakReference.get();
    }

    private boolean isActivityAlive() {
        return getActivity() != null;
    }

    /** 获取note中的数据（统计） */
    private Map<String, Object> getNoteObject(long runloop) {
        Map<String, Object> map = new HashMap<>();
        String packageID = getPackageID();
        String pageName = getPageName();
        String compv = getCompVersion();
        try {
            // Zero or negative durations are left out, so error, back and home events carry no
            // runloop key.
            if (runloop > 0) {
                map.put("runloop", runloop);
            }
            map.put("compid", packageID);
            map.put("comppage", pageName);
            map.put("compv", compv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    private String getPackageID() {
        return getBundleString("package_id");
    }

    private String getPageName() {
        return getBundleString("page_name");
    }

    private String getCompVersion() {
        return version;
    }
}
