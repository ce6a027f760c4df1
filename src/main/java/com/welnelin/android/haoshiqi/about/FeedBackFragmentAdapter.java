package com.welnelin.android.haoshiqi.about;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The two feedback pages: written feedback first, then the phone line.
 */
public class FeedBackFragmentAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"意见反馈", "电话反馈"};

    public FeedBackFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new SubmitFeedbackFragment();
        }
        return new PhoneCallFeedbackFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }
}
