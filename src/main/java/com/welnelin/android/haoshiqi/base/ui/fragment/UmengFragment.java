/*
 * Base fragment that reports page start and end to the analytics SDK, around TrackerFragment's own
 * lifecycle work.
 */
package com.welnelin.android.haoshiqi.base.ui.fragment;

import com.umeng.analytics.MobclickAgent;
import com.welnelin.android.arch.tracker.TrackerFragment;

/**
 * Fragment counted by the analytics SDK as a page, by its class name.
 */
public class UmengFragment extends TrackerFragment {

    @Override
    public void onResume() {
        super.onResume();
        // The simple class name is the page name, so two fragments of one class count as the same
        // page; start and end use the same name to pair up.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
