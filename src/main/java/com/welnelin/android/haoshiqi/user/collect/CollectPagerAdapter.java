/*
 * Backs a fragment pager with a caller-supplied list of fragments. Page count and page content
 * come from that list, and titles come from a fixed two-entry table.
 */
package com.welnelin.android.haoshiqi.user.collect;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The collect pages: products (0) and merchants (1).
 */
public class CollectPagerAdapter extends FragmentPagerAdapter {
    /**
     * Indexed directly by position, so the list may hold at most two fragments.
     */
    private static final String[] TITLES = {"商品", "店铺"};

    public Context mContext;
    public List<Fragment> fragments;

    public CollectPagerAdapter(Context context, List<Fragment> fragments, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.mContext = context;
        // The list is kept by reference. Later changes by the caller alter what getCount and
        // getItem return.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 2 or higher would throw ArrayIndexOutOfBoundsException, since there is no
        // bounds check.
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
