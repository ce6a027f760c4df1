/*
 * Screen hosting a toolbar and a four-tab pager of task lists. onCreate inflates the layout, makes
 * the status bar white, sets the toolbar title and back action, and builds one UserTaskFragment
 * for each task type from 0 to 3. It then hands them to UserTaskViewPageAdapter, binds the tab
 * strip to the pager and styles the tabs. Only view references are kept.
 */
package com.welnelin.android.haoshiqi.profile.usertask;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.groupbuy.PagerSlidingTabStrip;
import com.welnelin.android.haoshiqi.profile.usertask.adapter.UserTaskViewPageAdapter;
import com.welnelin.android.haoshiqi.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的任务页面
 */

public class UserTaskActivity extends TrackerActivity {
    public BrowserToolbar toolbar;
    public PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_task);
        tabStrip = findViewById(R.id.task_tab_type);
        viewPager = findViewById(R.id.task_viewPager);
        StatusBarUtils.customMainStatusBar(this, getResources().getColor(R.color.white), true);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setInnerText("我的任务");

        toolbar.setInnerTextSize(18);
        // The navigation button closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // List order is tab order, and each index passed to getInstance becomes that fragment's
        // taskType argument.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(UserTaskFragment.getInstance(0));
        fragmentList.add(UserTaskFragment.getInstance(1));
        fragmentList.add(UserTaskFragment.getInstance(2));
        fragmentList.add(UserTaskFragment.getInstance(3));

        // The adapter is attached to the pager before the tab strip is bound to it.
        UserTaskViewPageAdapter adapter = new UserTaskViewPageAdapter(this, fragmentList, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTabTextSelectedColor(getResources().getColor(R.color.colorPrimary));
        // Sizes are converted from dp to pixels, so the selected tab uses the primary color at
        // 14dp and the others use gray at 12dp.
        tabStrip.setTabTextSelectedSize(DipUtil.dip2px(this, 14.0F));
        tabStrip.setTextColor(getResources().getColor(R.color.color_999999));
        tabStrip.setTextSize(DipUtil.dip2px(this, 12.0F));
        // White indicator and underline on the white background.
        tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
        tabStrip.setUnderlineColor(getResources().getColor(R.color.white));

    }
}
