/*
 * Logs how long each non-file web URL takes to load, keyed by URL in loadStartTimes.
 * recordLoadStart stores the start time, and recordLoadEnd or recordLoadError removes it and logs
 * under the Monitor tag. Nothing is recorded unless both static collections have been assigned.
 */
package com.welnelin.android.browser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class WebMonitor {

    public static ArrayList<HashMap<String, String>> monitorList;
    public static HashMap<String, Long> loadStartTimes;

    public WebMonitor() {
    }

    public static boolean isIgnored(String url) {
        return TextUtils.isEmpty(url) || url.startsWith("file://");
    }

    public static void recordLoadStart(String url) {
        if (loadStartTimes == null  || monitorList == null || isIgnored(url)) {
            return;
        }
        loadStartTimes.put(url, System.currentTimeMillis());
    }

    public static void recordLoadEnd(String url) {
        if (loadStartTimes == null  || monitorList == null|| isIgnored(url)) {
            return;
        }
        long endTime = System.currentTimeMillis();
        // Removing the entry pairs one start with one end, so a second end for the same URL, or an
        // end with no start, logs nothing. Starting the same URL twice keeps only the latest time.
        Long startTime = loadStartTimes.remove(url);
        if (startTime != null && startTime > 0) {
            Timber.tag("Monitor").d("load [%s], used %sms", url, endTime - startTime);
        }
    }

    public static void recordLoadError(String url, int errorCode, String errorMessage) {
        if (loadStartTimes == null || monitorList == null|| isIgnored(url)) {
            return;
        }
        long endTime = System.currentTimeMillis();
        Long startTime = loadStartTimes.remove(url);
        if (startTime != null && startTime > 0) {
            Timber.tag("Monitor").e("load [%s], error: %s(%s)", url, errorMessage, errorCode);
        }
    }

}
