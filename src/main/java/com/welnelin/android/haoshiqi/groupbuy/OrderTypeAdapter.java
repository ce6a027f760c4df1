/*
 * Serves the ViewPager a caller-supplied list of fragments, one page per entry in list order, with
 * titles read by position from a string array resource. getCount and getItem both read the same
 * list, so the list must not change size without notifying the pager.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnelin.android.haoshiqi.R;

import java.util.List;

/**
 * 拼团订单的状态页 (拼团中/拼团成功/拼团失败), 标题取自 R.array.group_buy_order_type
 */
public class OrderTypeAdapter extends FragmentPagerAdapter {

    public final Context context;
    public final List<Fragment> list;

    public OrderTypeAdapter(Context context, List<Fragment> list, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.list = list;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        // Indexes the list directly, so a position past the list's end throws.
        return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The resource array is read again on every call. A page with no matching entry gets an
        // empty title instead of an error.
        String[] titles = context.getResources().getStringArray(R.array.group_buy_order_type);
        return position < titles.length ? titles[position] : "";
    }

    @Override
    public int getCount() {
        // A null list shows no pages, although getItem would then fail if it were called.
        return list == null ? 0 : list.size();
    }
}
