/*
 * Opens the new-product page on its own by hosting a PreferentFragment, built with the
 * main_group_new_product string, directly in the activity's content view.
 */
package com.welnelin.android.haoshiqi.home.newhome;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.preferent.PreferentFragment;

/**
 * 单独打开的 "上新" 页 (链接 new-product): 与首页底部 "special-zone" 标签同一页面 PreferentFragment
 */
public class MainGroupActivity extends TrackerActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores the fragment it
        // had, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            PreferentFragment fragment = PreferentFragment.newInstance(getString(R.string.main_group_new_product));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }
}
