/*
 * Manages the position code (spm) that tracking attaches to events, through the TrackSPM current
 * route and area. A code can come from a link's query parameter, from a code held over from an
 * external link, or from the name of a home tab. onExit clears all of it, so a new run starts
 * without a page or area.
 */
package com.welnelin.android.haoshiqi.common;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.arch.tracker.Tracker;

/**
 * Position codes (spm) of the pages the user moves through: from links, and from the home tabs.
 */
public class TrackerManager {

    /**
     * The code a link from outside the app brought; made current when the home screen shows.
     */
    public static String trackSpmExternal;

    public static String getCurrentSpm() {
        return TrackSPM.getCurrentSpm();
    }

    /**
     * Without force, a link that carries no code leaves the current route and area untouched.
     */
    public static void checkTrackPageAndAreaByUri(Uri uri) {
        checkTrackPageAndAreaByUri(uri, false);
    }

    /**
     * Takes the code a link carries ("spm" parameter) as current; with force, a link without one
     * clears the page and area.
     */
    public static void checkTrackPageAndAreaByUri(Uri uri, boolean force) {
        if (uri == null) {
            return;
        }
        String spm = null;
        try {
            // The parameter name comes from Tracker.getTrackKey(). getQueryParameter throws on
            // opaque URIs, so such links count as carrying no code.
            spm = uri.getQueryParameter(Tracker.getTrackKey());
        } catch (Exception ignored) {
        }
        TrackSPM trackSPM = TrackSPM.parse(spm);
        if (trackSPM != null && !trackSPM.isEmpty()) {
            TrackSPM.setCurrent(trackSPM);
        } else if (force) {
            TrackSPM.clearRoute();
            TrackSPM.clearArea();
        }
    }

    /**
     * The page shown now (a home tab); force replaces a page already set.
     */
    public static void checkTrackPageName(String pageName, boolean force) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        // TrackSPM decides whether an existing route is kept; force is passed through for it to
        // replace one.
        TrackSPM.setRouteIfEmpty(pageName, force);
    }

    /**
     * Makes the code of the link that opened the app current, once.
     */
    public static void updateTrackSchemaSpm() {
        if (!TextUtils.isEmpty(trackSpmExternal)) {
            TrackSPM trackSPM = TrackSPM.parse(trackSpmExternal);
            if (trackSPM != null && !trackSPM.isEmpty()) {
                TrackSPM.setCurrent(trackSPM);
            }
            // Cleared even when parsing failed, so an external code is applied at most once.
            trackSpmExternal = null;
        }
    }

    public static void onExit(Activity activity) {
        trackSpmExternal = null;
        TrackSPM.clearRoute();
        TrackSPM.clearArea();
    }
}
