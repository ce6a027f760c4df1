/*
 * Feedback screen with a TabLayout over a ViewPager, whose pages come from
 * FeedBackFragmentAdapter. It also passes picture results returned to this activity on to EventBus
 * subscribers as PhotoEvent objects.
 */
package com.welnelin.android.haoshiqi.about;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.about.event.PhotoEvent;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.newversion.utils.PhotoUtils;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;

public class FeedbackActivity extends BaseTitleActivity {
    @BindView(R.id.tabs)
    public TabLayout tabs;
    @BindView(R.id.view_pager)
    public ViewPager viewPager;

    /**
     * Forwards picture results to subscribers as a PhotoEvent, only when the result is RESULT_OK.
     * REQUEST_ALBUM carries the returned Uri and needs data to be non-null. REQUEST_CAMERA always
     * posts a null Uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs for every result, including cancelled or unknown ones; only the relay below
        // is filtered.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoUtils.REQUEST_ALBUM:
                    if (data != null) {
                        Uri uri = data.getData();
                        EventBus.getDefault().post(new PhotoEvent(requestCode, resultCode, uri));
                    }
                    break;
                case PhotoUtils.REQUEST_CAMERA:
                    EventBus.getDefault().post(new PhotoEvent(requestCode, resultCode, null));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        setTitle(R.string.feedback);
    }

    @Override
    public void onPostCreate() {
        // The TabLayout's first child is taken to be the LinearLayout holding the tab views; the
        // cast fails if it is not. Dividers go only between tabs (SHOW_DIVIDER_MIDDLE), inset by
        // 10 dp at each end.
        LinearLayout linearLayout = (LinearLayout) tabs.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.list_divider));
        linearLayout.setDividerPadding(DensityUtil.dip2px(this, 10));
        // The adapter must be set before setupWithViewPager so the tabs are built from its pages.
        FeedBackFragmentAdapter mPagerAdapter = new FeedBackFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mPagerAdapter);
        tabs.setupWithViewPager(viewPager);
    }
}
