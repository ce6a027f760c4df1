/*
 * Hosts the user's group-buy orders as three swipeable tabs. onPostCreate reads the list type from
 * the intent, default 1, to choose the title. It then builds GroupBuyOrderFragment pages for
 * statuses 1, 2 and 3, all sharing that list type, and wires them into a ViewPager bound to a tab
 * strip. Finally it opens the tab given by LIST_POSITION.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的拼团
 */

public class GroupBuyOrderActivity extends BaseTitleActivity {
    public static final String LIST_POSITION = "list_position";
    public static final String LIST_TYPE = "list_type";
    public String[] NAV_TITLE = new String[]{"拼团中", "拼团成功", "拼团失败"};
    // Switch Tab
    public ViewPager viewPager;
    public PagerSlidingTabStrip tabLayout;

    public int listType;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_groupbuy_order);
    }

    @Override
    public void onPostCreate() {
        // Any value other than 1 selects the my_luck_draw title; the same value goes to every
        // page.
        listType = getIntent().getIntExtra(LIST_TYPE, 1);
        if (listType == 1) {
            setTitle(R.string.my_two_group_buy);
        } else {
            setTitle(R.string.my_luck_draw);
        }

        tabLayout = findViewById(R.id.tab_type);
        viewPager = findViewById(R.id.viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(GroupBuyOrderFragment.getInstance(1, listType));
        fragmentList.add(GroupBuyOrderFragment.getInstance(2, listType));
        fragmentList.add(GroupBuyOrderFragment.getInstance(3, listType));
        OrderTypeAdapter adapter = new OrderTypeAdapter(this, fragmentList,
                getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // 将ViewPager和PagerSlidingTabStrip绑定
        tabLayout.setViewPager(viewPager);
        // LIST_POSITION picks the opening tab, 0 by default; indexes follow the order of
        // fragmentList, so 0 is the status-1 page.
        viewPager.setCurrentItem(getIntent().getIntExtra(LIST_POSITION, 0));
        // Every callback is empty, so page changes trigger nothing further here.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }
}
