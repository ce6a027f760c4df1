/*
 * Sends the app's own tracking events: app_start with the campaign parameters of the opening link,
 * product_exposure for each timed feed item, and app_exit with the run's duration. All state is
 * static and every method synchronizes on the class. parseUTMParams must run before install for
 * its parameters to reach app_start. Exposures collect in exposureList, which callers fill through
 * getList or setList, until dispatch sends and clears them. onExit resets the installed flag, so
 * the next install sends app_start again.
 */
package com.welnelin.android.haoshiqi.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's own tracking: the campaign (utm) a link opened the app with, product exposures of the
 * home feed (by track id, with start and end times), app start and exit.
 */
public class TrackerImpl {

    /**
     * Only these query parameters are kept from an opening link.
     */
    private static final String[] UTM_KEYS = {"utm_source", "utm_medium", "utm_campaign", "utm_term", "utm_content"};

    private static final HashMap<String, String> utmParams = new HashMap<>();
    /**
     * A LinkedHashMap, so dispatch sends exposures in the order they were added. The key is the
     * track id.
     */
    private static HashMap<String, HashMap<String, Object>> exposureList = new LinkedHashMap<>();
    private static long startTime;
    private static boolean installed;

    /**
     * Starts tracking for this run of the app (once).
     */
    public static synchronized void install(Context context) {
        // Repeated calls within one run are ignored until onExit clears the flag.
        if (installed) {
            return;
        }
        installed = true;
        startTime = System.currentTimeMillis();
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(utmParams);
        Tracker.trackAction("app_start", builder.build());
    }

    /**
     * Keeps the campaign parameters of the link that opened the app.
     */
    public static synchronized void parseUTMParams(Uri uri) {
        // getQueryParameter rejects opaque URIs, so they are skipped instead of throwing.
        if (uri == null || uri.isOpaque()) {
            return;
        }
        for (String key : UTM_KEYS) {
            String value = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                // Empty values are skipped, so an earlier non-empty value for the same key is
                // kept.
                utmParams.put(key, value);
            }
        }
    }

    public static synchronized HashMap<String, HashMap<String, Object>> getList() {
        // Returns the live map, so callers add exposures directly to the list that dispatch sends.
        return exposureList;
    }

    public static synchronized void setList(HashMap<String, HashMap<String, Object>> list) {
        // A null list is replaced with an empty LinkedHashMap, so dispatch never has to handle
        // null.
        exposureList = list == null ? new LinkedHashMap<String, HashMap<String, Object>>() : list;
    }

    /**
     * When the exposures being timed began (the feed became visible).
     */
    public static synchronized void setStartTime(long time) {
        startTime = time;
    }

    /**
     * Sends the pending product exposures now, each ended now, and starts a new list.
     */
    public static synchronized void dispatch() {
        if (exposureList == null || exposureList.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<String, HashMap<String, Object>> entry : exposureList.entrySet()) {
            HashMap<String, Object> value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (!value.containsKey("start_time")) {
                // Items without their own start use the shared start time. With startTime 1000 and
                // now 4000, the event carries start_time 1000 and end_time 4000.
                value.put("start_time", startTime);
            }
            value.put("end_time", now);
            TrackEvent.Builder builder = TrackEvent.track();
            builder.value(value);
            Tracker.trackAction("product_exposure", builder.build());
        }
        exposureList.clear();
    }

    /**
     * The user leaves the app: pending exposures are sent and the run's duration is recorded.
     */
    public static synchronized void onExit(Context context) {
        dispatch();
        TrackEvent.Builder builder = TrackEvent.track();
        // Measured from whichever of install or setStartTime last set startTime.
        builder.put("duration", System.currentTimeMillis() - startTime);
        Tracker.trackAction("app_exit", builder.build());
        installed = false;
    }
}
