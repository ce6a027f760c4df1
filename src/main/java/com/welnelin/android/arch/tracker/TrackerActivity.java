/*
 * Activity base that reports each lifecycle step to Tracker after the superclass step, passing a
 * fresh copy of its track data every time. On create it takes this page's position code from the
 * intent extras.
 */
package com.welnelin.android.arch.tracker;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welnelin.android.arch.platform.view.BaseActivity;

import java.util.HashMap;

/**
 * Activity base that reports each lifecycle event to Tracker, with this page's position code
 * (from the route or spm extra) and track data.
 */
public class TrackerActivity extends BaseActivity {
    /**
     * Public and returned directly by getTrackData, so callers can change it; a change shows in
     * the next lifecycle report.
     */
    public HashMap<String, String> mTrackData = new HashMap<>();

    /**
     * Read by Tracker.dispatchResume and handed to TrackSPM.onPageShow. It stays null when the
     * intent carries neither extra, and then onPageShow only clears the exit flag.
     */
    public TrackSPM mInternalTrackSPM;

    public void putTrackData(String key, String value) {
        mTrackData.put(key, value);
    }

    public String removeTrackData(String key) {
        return mTrackData.remove(key);
    }

    public void clearTrackData() {
        mTrackData.clear();
    }

    @NonNull
    public HashMap<String, String> getTrackData() {
        return mTrackData;
    }

    private HashMap<String, String> getMergedTrackData() {
        return new HashMap<>(getTrackData());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            String route = getIntent().getStringExtra("route");
            if (!TextUtils.isEmpty(route)) {
                // The "route" extra is parsed as a link and its spm parameter read; a route
                // without that parameter gives an empty code, not null.
                mInternalTrackSPM = TrackSPM.fromUri(Uri.parse(route));
            }
            String spm = getIntent().getStringExtra("spm");
            if (!TextUtils.isEmpty(spm)) {
                // Applied second, so an "spm" extra wins over the code from the route.
                mInternalTrackSPM = TrackSPM.parse(spm);
            }
        }
        Tracker.dispatchCreate(this, getMergedTrackData());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Tracker.dispatchStart(this, getMergedTrackData());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.dispatchResume(this, getMergedTrackData());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tracker.dispatchPause(this, getMergedTrackData());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tracker.dispatchStop(this, getMergedTrackData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tracker.dispatchDestroy(this, getMergedTrackData());
    }
}
