/*
 * Times web page loads. While monitoring is on, started records a start time for each url.
 * finished or error then removes that time and reports the elapsed milliseconds with a status code
 * to LogDataUtils. All state is static and shared by every caller, and turning monitoring off
 * drops both collections, so every later call returns at once.
 */
package com.welnelin.android.haoshiqi.browser;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.common.report.LogDataUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * WebView网络监控
 */
public class WebMonitor {
    /**
     * Start time in milliseconds, keyed by url; a second start for the same url overwrites the
     * first.
     */
    public static HashMap<String, Long> mTimeMap;
    public static ArrayList<HashMap<String, String>> mDataList;

    public static void monitor(boolean enable) {
        if (enable) {
            mTimeMap = new HashMap<>();
            mDataList = new ArrayList<>();
        } else {
            if (mTimeMap != null) {
                mTimeMap.clear();
                mTimeMap = null;
            }
            if (mDataList != null) {
                mDataList.clear();
                mDataList = null;
            }
        }
    }

    public static void started(String url) {
        if (mTimeMap == null || mDataList == null) return;
        if (ignored(url)) return;
        mTimeMap.put(url, System.currentTimeMillis());
    }

    public static void finished(String url) {
        if (mTimeMap == null || mDataList == null) return;
        if (ignored(url)) return;
        long end = System.currentTimeMillis();
        // Because remove() is used, each start is reported at most once, and a finish with no
        // matching start reports nothing.
        Long begin = mTimeMap.remove(url);
        if (begin != null && begin > 0) {
            // A successful load is always reported with code 200; for example, a start at 1000 ms
            // and a finish at 1350 ms logs 350.
            LogDataUtils.addWebSpeed(url, 200, end - begin);
        }
    }

    public static void error(String url, int errorCode) {
        if (mTimeMap == null || mDataList == null) return;
        if (ignored(url)) return;
        long end = System.currentTimeMillis();
        Long begin = mTimeMap.remove(url);
        if (begin != null && begin > 0) {
            LogDataUtils.addWebSpeed(url, errorCode, end - begin);
        }
    }

    public static boolean ignored(String url) {
        return TextUtils.isEmpty(url) || url.startsWith("file://");
    }
}
