/*
 * Fragment base class that reports its lifecycle to Tracker. On each create, start, resume, pause,
 * stop, destroy, visibility-hint and hidden change it passes itself and a copy of its key-value
 * tracking data. Subclasses fill the shared map through the put, remove and clear methods. During
 * onCreate it also resolves mInternalTrackSPM from the host activity's intent and the fragment
 * arguments, before the create event is sent.
 */
package com.welnelin.android.arch.tracker;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnelin.android.arch.platform.view.BaseFragment;

import java.util.HashMap;

public abstract class TrackerFragment extends BaseFragment {
    /**
     * All the tracking methods read and write this one live map, and getTrackData hands out the
     * same instance, so edits made through it also appear in later dispatches.
     */
    public HashMap<String, String> mTrackData = new HashMap<>();

    public void putTrackData(String key, String value) {
        mTrackData.put(key, value);
    }

    public TrackSPM mInternalTrackSPM;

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

    /**
     * Copies the data into a fresh map so that each Tracker dispatch gets a snapshot that later
     * put, remove or clear calls cannot change.
     */
    private HashMap<String, String> getMergedTrackData() {
        HashMap<String, String> trackData = new HashMap<>();
        trackData.putAll(getTrackData());
        return trackData;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            String route = getActivity().getIntent().getStringExtra("route");
            if (!TextUtils.isEmpty(route)) {
                Uri uri = Uri.parse(route);
                mInternalTrackSPM = TrackSPM.fromUri(uri);
            }
            // An explicit spm extra takes precedence over the one in the route
            String spm = getActivity().getIntent().getStringExtra("spm");
            if (!TextUtils.isEmpty(spm)) {
                mInternalTrackSPM = TrackSPM.parse(spm);
            }
        }
        // Fragment arguments are read last, so their spm overrides both intent sources: if route,
        // intent spm and argument spm are all set, the argument value wins. If none of them is
        // non-empty, the field keeps its earlier value.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String argsSpm = bundle.getString("spm");
            if (!TextUtils.isEmpty(argsSpm)) {
                mInternalTrackSPM = TrackSPM.parse(argsSpm);
            }
        }
        Tracker.dispatchCreate(this, getMergedTrackData());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Tracker.dispatchDestroy(this, getMergedTrackData());
    }

    @Override
    public void onStart() {
        super.onStart();
        Tracker.dispatchStart(this, getMergedTrackData());
    }

    @Override
    public void onStop() {
        super.onStop();
        Tracker.dispatchStop(this, getMergedTrackData());
    }

    @Override
    public void onPause() {
        super.onPause();
        Tracker.dispatchPause(this, getMergedTrackData());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Tracker.dispatchUserVisibleHint(this, isVisibleToUser, getMergedTrackData());
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.dispatchResume(this, getMergedTrackData());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Tracker.dispatchHiddenChanged(this, hidden, getMergedTrackData());
    }
}
