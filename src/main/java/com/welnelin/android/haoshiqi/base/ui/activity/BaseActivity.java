/*
 * Adds no-argument lifecycle hooks on top of DialogActivity. After the framework onCreate, the
 * subclass's onCreate() runs and then its onPostCreate(). whenDestroy() runs after the inherited
 * teardown. A back press whose default handling throws is turned into a plain finish().
 */
package com.welnelin.android.haoshiqi.base.ui.activity;

import android.os.Bundle;

import com.welnelin.android.arch.tracker.TrackSPM;

/**
 * Base activity which contains most common code shared
 * among activities.
 */
@Deprecated
public abstract class BaseActivity extends DialogActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate();
        // The no-argument onPostCreate() runs here, straight after onCreate(). It is not run from
        // onPostCreate(Bundle), which only calls super.
        onPostCreate();
    }



    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            // Any exception from the default back handling is swallowed. The tracker is marked
            // before the activity is closed directly.
            TrackSPM.markActive();
            finish();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * post onCreate();
     */
    public void onPostCreate() {
    }

    /**
     * called after onCreate();
     */
    public void onCreate() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        whenDestroy();
    }

    /**
     * Called from onDestroy()
     */
    public void whenDestroy() {
    }

}
