/*
 * Serves fragments from the given list as ViewPager pages, with titles taken by index from the
 * order_all string array. The page count is fixed at 5, so both the list and the array need at
 * least five entries.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnelin.android.haoshiqi.R;

import java.util.List;

public class OrderAllAdapter<T extends Fragment> extends FragmentPagerAdapter {

    public final Context context;
    public final List<T> list;

    public OrderAllAdapter(Context context, List<T> list, List<Integer> countList, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.list = list;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array is read again on each call, and the title is picked by page index.
        String[] delivery = context.getResources().getStringArray(R.array.order_all);
        return delivery[position];
    }

    @Override
    public int getCount() {
        return 5;
    }
}
