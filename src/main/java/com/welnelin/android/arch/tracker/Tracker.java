/*
 * Formats each tracked action as one debug log line: the action, "spm=" with the current code,
 * "pre_spm=" with the previous code, then the property map when it is non-empty. Page callbacks
 * become page_create, page_view and page_leave records, with the page's simple class name under
 * "page". Before a page_view, the page's own TrackSPM goes to TrackSPM.onPageShow, so the logged
 * spm is the code after that update. Start, stop and destroy record nothing.
 */
package com.welnelin.android.arch.tracker;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.welnelin.android.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking: page lifecycle events and user actions, each written to the app log with the current
 * and previous position codes (TrackSPM).
 */
public class Tracker {
    private static final String TAG = "Tracker";
    /** The link and header parameter that carries the position code. */
    private static final String TRACK_KEY = "spm";
    /** Position code of a page that brings none. */
    private static final String DEFAULT_TRACK_ID = "index";

    public static String getTrackKey() {
        return TRACK_KEY;
    }

    public static String getDefaultTrackId() {
        return DEFAULT_TRACK_ID;
    }

    public static void trackAction(String action) {
        record(action, null);
    }

    /**
     * A null or empty value gives a record with no properties.
     */
    public static void trackAction(String action, String value) {
        HashMap<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(value)) {
            data.put("value", value);
        }
        record(action, data);
    }

    public static void trackAction(String action, TrackEvent event) {
        // A null event logs the action without properties.
        record(action, event == null ? null : event.getProperties());
    }

    public static void trackAction(String action, Map<String, ?> properties) {
        record(action, properties);
    }

    public static void trackEvent(String event, String value) {
        trackAction(event, value);
    }

    private static void record(String action, Map<String, ?> properties) {
        StringBuilder builder = new StringBuilder();
        builder.append(action);
        // Example line: "click spm=home.banner pre_spm=index {value=3}".
        builder.append(" spm=").append(TrackSPM.getCurrentSpm());
        builder.append(" pre_spm=").append(TrackSPM.getPreviousSpm());
        if (properties != null && !properties.isEmpty()) {
            builder.append(' ').append(properties);
        }
        Log.debug(TAG, builder.toString());
    }

    private static String pageName(Object page) {
        return page == null ? "" : page.getClass().getSimpleName();
    }

    private static void page(String event, Object page, HashMap<String, String> trackData) {
        HashMap<String, Object> data = new HashMap<>();
        // The page name is put first, so a trackData entry under "page" overrides it.
        data.put("page", pageName(page));
        if (trackData != null) {
            data.putAll(trackData);
        }
        record(event, data);
    }

    // --- activities ---

    public static void dispatchCreate(Activity activity, HashMap<String, String> trackData) {
        page("page_create", activity, trackData);
    }

    public static void dispatchStart(Activity activity, HashMap<String, String> trackData) {
    }

    public static void dispatchResume(Activity activity, HashMap<String, String> trackData) {
        // Only TrackerActivity pages carry a code; other activities log page_view without touching
        // TrackSPM.
        if (activity instanceof TrackerActivity) {
            TrackSPM.onPageShow(((TrackerActivity) activity).mInternalTrackSPM);
        }
        page("page_view", activity, trackData);
    }

    public static void dispatchPause(Activity activity, HashMap<String, String> trackData) {
        // Logs the code that is still current when the page pauses, before the next page's
        // onPageShow can change it.
        page("page_leave", activity, trackData);
    }

    public static void dispatchStop(Activity activity, HashMap<String, String> trackData) {
    }

    public static void dispatchDestroy(Activity activity, HashMap<String, String> trackData) {
    }

    // --- fragments ---

    public static void dispatchCreate(Fragment fragment, HashMap<String, String> trackData) {
    }

    public static void dispatchStart(Fragment fragment, HashMap<String, String> trackData) {
    }

    /**
     * A fragment counts as shown when it is resumed, visible to the user and not hidden. Resume
     * and the visibility hint each check the other conditions, so whichever change completes the
     * set triggers the page_view.
     */
    public static void dispatchResume(Fragment fragment, HashMap<String, String> trackData) {
        if (fragment.getUserVisibleHint() && !fragment.isHidden()) {
            fragmentShown(fragment, trackData);
        }
    }

    public static void dispatchPause(Fragment fragment, HashMap<String, String> trackData) {
    }

    public static void dispatchStop(Fragment fragment, HashMap<String, String> trackData) {
    }

    public static void dispatchDestroy(Fragment fragment, HashMap<String, String> trackData) {
    }

    public static void dispatchUserVisibleHint(Fragment fragment, boolean isVisibleToUser, HashMap<String, String> trackData) {
        if (isVisibleToUser && fragment.isResumed() && !fragment.isHidden()) {
            fragmentShown(fragment, trackData);
        }
    }

    public static void dispatchHiddenChanged(Fragment fragment, boolean hidden, HashMap<String, String> trackData) {
        // Unhiding counts only when the fragment is resumed; the visibility hint is not checked
        // here.
        if (!hidden && fragment.isResumed()) {
            fragmentShown(fragment, trackData);
        }
    }

    /**
     * Same order as for activities: the code is updated first, then the page_view record carries
     * it.
     */
    private static void fragmentShown(Fragment fragment, HashMap<String, String> trackData) {
        if (fragment instanceof TrackerFragment) {
            TrackSPM.onPageShow(((TrackerFragment) fragment).mInternalTrackSPM);
        }
        page("page_view", fragment, trackData);
    }
}
