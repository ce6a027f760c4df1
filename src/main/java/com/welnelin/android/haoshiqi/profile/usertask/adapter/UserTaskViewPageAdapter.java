/*
 * Serves the user-task tab pager: page i is the fragment at index i of the supplied list, and its
 * title is entry i of the usertask_tab string array.
 */
package com.welnelin.android.haoshiqi.profile.usertask.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnelin.android.haoshiqi.R;

import java.util.List;

/**
 * 用户任务ViewPage的适配器
 */

public class UserTaskViewPageAdapter extends FragmentPagerAdapter {

    public Context mContext;

    public List<Fragment> fragments;

    public UserTaskViewPageAdapter(Context context, List<Fragment> fragments, FragmentManager fragmentManager) {
        super(fragmentManager);
        mContext = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getStringArray(R.array.usertask_tab)[position];
    }

    @Override
    public int getCount() {
        // The count is fixed at four whatever list was passed in, so positions 0 to 3 are
        // requested from both the fragment list and the title array.
        return 4;
    }
}
