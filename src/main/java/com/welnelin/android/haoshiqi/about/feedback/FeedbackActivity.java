/*
 * Feedback screen whose pages come from FeedBackFragmentAdapter in a pager, with tabs that follow
 * the pager.
 */
package com.welnelin.android.haoshiqi.about.feedback;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;

public class FeedbackActivity extends BaseTitleActivity {
    @Bind(R.id.tabs) TabLayout tabs;
    @Bind(R.id.view_pager) ViewPager viewPager;

    @Override public void onCreate() {
        setContentView(R.layout.activity_feedback);
        // Binding must follow setContentView, since the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
        setTitle(R.string.feedback);
    }

    @Override public void onPostCreate() {
        FeedBackFragmentAdapter adapter = new FeedBackFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The tabs build their entries from the pager's adapter, so the adapter is set first.
        tabs.setupWithViewPager(viewPager);
    }

    @Override public void whenDestroy() {

    }
}
