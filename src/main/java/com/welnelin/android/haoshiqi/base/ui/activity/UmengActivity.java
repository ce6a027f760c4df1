/*
 * Base activity that reports each resume and pause to the analytics SDK, on top of
 * TrackerActivity's own lifecycle work.
 */
package com.welnelin.android.haoshiqi.base.ui.activity;

import com.umeng.analytics.MobclickAgent;
import com.welnelin.android.arch.tracker.TrackerActivity;

/**
 * Activity counted by the analytics SDK: each time it is shown and left.
 */
public class UmengActivity extends TrackerActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super so the base class resumes first; this call and the one in onPause are
        // kept paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
