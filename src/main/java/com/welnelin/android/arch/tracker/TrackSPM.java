/*
 * Holds the app-wide current and previous position codes as static state, changed under the class
 * lock. Pages and taps edit the current code in place through setRoute and setArea, while
 * setCurrent moves the current code into previous. onPageShow, called by Tracker when a page
 * appears, restores the page's own code after markActive or onPageExit, or when no code is
 * current. Tracker reads both strings for every record it writes.
 */
package com.welnelin.android.arch.tracker;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A page position code: the route of the page and the area (module) of it that was tapped, written
 * "route.area". The current code goes with each request and link; the previous one is its pre_spm.
 */
public class TrackSPM {
    private static final String SEPARATOR = ".";

    public static TrackSPM currentSpm;
    public static TrackSPM previousSpm;
    /** Set when a page is left on purpose (back, close): the page shown next takes its code again. */
    private static boolean sPageExited;

    public String route;
    public String area;

    public TrackSPM() {
    }

    public TrackSPM(String route, String area) {
        this.route = route;
        this.area = area;
    }

    /** Reads "route.area" (or just "route"); empty input gives an empty code, never null. */
    public static TrackSPM parse(String spm) {
        // Splits at the first dot only: "home.banner.3" gives route "home" and area "banner.3",
        // and ".x" gives route "" and area "x".
        TrackSPM trackSPM = new TrackSPM();
        if (!TextUtils.isEmpty(spm)) {
            int index = spm.indexOf(SEPARATOR);
            if (index < 0) {
                trackSPM.route = spm;
            } else {
                trackSPM.route = spm.substring(0, index);
                trackSPM.area = spm.substring(index + 1);
            }
        }
        return trackSPM;
    }

    /** The code in the link's tracking parameter; empty when it has none. */
    public static TrackSPM fromUri(Uri uri) {
        String spm = null;
        try {
            if (uri != null && uri.isHierarchical()) {
                // The parameter name comes from Tracker.getTrackKey(); an exception while reading
                // the query is swallowed and gives an empty code.
                spm = uri.getQueryParameter(Tracker.getTrackKey());
            }
        } catch (Exception ignore) {
        }
        return parse(spm);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(route) && TextUtils.isEmpty(area);
    }

    /**
     * An empty route with an area set gives ".area"; when both are empty the result is "".
     */
    public String toSpmString() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(route)) {
            builder.append(route);
        }
        if (!TextUtils.isEmpty(area)) {
            builder.append(SEPARATOR).append(area);
        }
        return builder.toString();
    }

    public TrackSPM copy() {
        return new TrackSPM(route, area);
    }

    @Override
    public String toString() {
        return toSpmString();
    }

    /** Makes spm the current code; the one before becomes the previous. */
    public static synchronized void setCurrent(TrackSPM spm) {
        if (spm == null) {
            return;
        }
        // An empty current code never replaces previous, so previous keeps the last code that had
        // content.
        if (currentSpm != null && !currentSpm.isEmpty()) {
            previousSpm = currentSpm;
        }
        // Stored as a copy, so later edits to the caller's object don't change the current code.
        currentSpm = spm.copy();
    }

    /**
     * Creates an empty code on demand; every caller already holds the class lock.
     */
    private static TrackSPM current() {
        if (currentSpm == null) {
            currentSpm = new TrackSPM();
        }
        return currentSpm;
    }

    public static synchronized String getCurrentSpm() {
        return currentSpm == null ? "" : currentSpm.toSpmString();
    }

    public static synchronized String getPreviousSpm() {
        return previousSpm == null ? "" : previousSpm.toSpmString();
    }

    /** A new page route: the area of the former one no longer applies. */
    public static synchronized void setRoute(String route) {
        // Edits the current code in place, so previous is not updated; only setCurrent moves a
        // code into previous.
        TrackSPM spm = current();
        spm.route = route;
        spm.area = null;
    }

    /**
     * Sets the route when none is set, or always when force is true.
     */
    public static synchronized void setRouteIfEmpty(String route, boolean force) {
        if (force || TextUtils.isEmpty(current().route)) {
            setRoute(route);
        }
    }

    public static synchronized void setArea(String area) {
        current().area = area;
    }

    /**
     * Sets the area when none is set; with markActive, also marks the code active for the page opened next.
     */
    public static synchronized void setAreaIfEmpty(String area, boolean markActive) {
        if (TextUtils.isEmpty(current().area)) {
            current().area = area;
        }
        // Runs even when an area was already present and left unchanged.
        if (markActive) {
            markActive();
        }
    }

    public static synchronized void clearArea() {
        if (currentSpm != null) {
            currentSpm.area = null;
        }
    }

    public static synchronized void clearRoute() {
        if (currentSpm != null) {
            currentSpm.route = null;
        }
    }

    /** The code is to be taken as it stands by the page shown next. */
    public static synchronized void markActive() {
        sPageExited = true;
    }

    /** The page is left: the page shown next takes its own code again. */
    public static synchronized void onPageExit() {
        markActive();
    }

    /**
     * A page comes to the front with its own code: that code becomes current again (after a marked exit,
     * or when no code is current).
     */
    static synchronized void onPageShow(TrackSPM pageSpm) {
        // An empty page code leaves the current code alone but still clears the exit flag.
        if (pageSpm == null || pageSpm.isEmpty()) {
            sPageExited = false;
            return;
        }
        // Example: page B calls onPageExit, then page A resumes with code "home". setCurrent makes
        // "home" current and B's code previous. Without an exit mark, a non-empty current code is
        // kept.
        if (sPageExited || currentSpm == null || currentSpm.isEmpty()) {
            setCurrent(pageSpm);
        }
        // The flag is one-shot: every page show clears it.
        sPageExited = false;
    }
}
