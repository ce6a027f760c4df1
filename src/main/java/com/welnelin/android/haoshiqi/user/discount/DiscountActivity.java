/*
 * Coupon list screen with a toolbar, a code input and add button, and three tabs whose pages are
 * DiscountFragments of different types. onCreate obtains CouponViewModel and observes its
 * addCoupon LiveData, which shows or dismisses the loading dialog and toasts the outcome. initView
 * then binds the views, sends a non-empty code to doAddCoupon, and links the tabs to the
 * ViewPager. onDataChanged rewrites the tab labels with per-category counts from a CouponCount.
 */
package com.welnelin.android.haoshiqi.user.discount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.CouponCount;
import com.welnelin.android.haoshiqi.user.discount.viewmodel.CouponViewModel;
import com.welnelin.android.haoshiqi.utils.StatusBarUtils;
import com.welnelin.android.haoshiqi.widget.GifLoadingDialog;
import com.welnelin.haoshiqi.common.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;

public class DiscountActivity extends TrackerActivity implements View.OnClickListener {

    /**
     * 扫描优惠码请求码
     */
    public static final int SCAN_COUPON_CODE = 0x02;


    public BrowserToolbar mToolbar;
    public EditText mCodeInputView;
    public TextView mAddCouponBtn;
    public TabLayout mTabLayout;
    public ViewPager mViewPater;

    public GifLoadingDialog mLoadingDialog;

    public CouponViewModel mViewModel;

    public void onDataChanged(CouponCount count) {
        // Skipped when there is no count, the tabs are not bound yet, or the activity is
        // finishing.
        if (count == null || mTabLayout == null || isFinishing()) {
            return;
        }
        int tabCount = mTabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt == null) {
                continue;
            }
            // Tab indexes follow TabAdapter's order: available, expired, used. Each label gets its
            // count appended in parentheses, so an avaliableCnt of 3 turns tab 0 into its label
            // followed by "(3)".
            switch (i) {
                case 0:
                    tabAt.setText(String.format("未使用(%s)", count.avaliableCnt));
                    break;
                case 1:
                    tabAt.setText(String.format("已过期(%s)", count.expiredCnt));
                    break;
                case 2:
                    tabAt.setText(String.format("已使用(%s)", count.usedCnt));
                    break;
            }

        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        StatusBarUtils.customMainStatusBar(this, getResources().getColor(R.color.white), true);
        mLoadingDialog = new GifLoadingDialog(this);

        mViewModel = ViewModelProviders.of(this).get(CouponViewModel.class);

        // The observer is tied to this activity's lifecycle and only delivers once it is started,
        // which is after initView has bound mCodeInputView.
        mViewModel.addCoupon().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> stringResource) {
                if (stringResource == null) {
                    return;
                }
                // Every status except LOADING closes an open dialog first, so both SUCCESS and
                // ERROR end the spinner.
                if (stringResource.status != Resource.Status.LOADING && mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                switch (stringResource.status) {
                    case LOADING:
                        // The isShowing check keeps repeated LOADING updates from showing the
                        // dialog twice.
                        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                        break;
                    case SUCCESS:
                        ToastUtils.showShort("添加成功");
                        // After success the input is emptied, ready for the next code.
                        mCodeInputView.getText().clear();
                        break;
                    case ERROR:
                        ToastUtils.showShort(stringResource.message);
                        break;
                }
            }
        });

        initView();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mCodeInputView = findViewById(R.id.et_coupon_code);
        mAddCouponBtn = findViewById(R.id.btn_add_coupon);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPater = findViewById(R.id.viewpager);
        // Focus is moved onto the toolbar, away from the code input, when the screen opens.
        mToolbar.requestFocus();
        mToolbar.setInnerText(R.string.discount_title);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAddCouponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = mCodeInputView.getText().toString();
                // An empty code shows a prompt toast and sends no request.
                if (!TextUtils.isEmpty(code)) {
                    mCodeInputView.clearFocus();
                    mViewModel.doAddCoupon(code);
                } else {
                    ToastUtils.showStringResource(R.string.coupon_toast_entercode);
                }
            }
        });

        // The adapter must be set before setupWithViewPager so the tabs take their titles from
        // getPageTitle.
        mViewPater.setAdapter(new TabAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPater);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers the case where the input view has not been bound.
        if (mCodeInputView != null) {
            mCodeInputView.clearFocus();
        }
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * Supplies the three coupon pages and their titles. The order here fixes the tab indexes that
     * onDataChanged relies on.
     */
    public static class TabAdapter extends FragmentPagerAdapter {
        public String[] tab;

        public TabAdapter(FragmentManager fm) {
            super(fm);
            tab = new String[]{"未使用", "已过期", "已使用"};
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own DiscountFragment whose "type" argument is the position plus
            // one, so position 0 becomes "1" and position 2 becomes "3". FragmentPagerAdapter only
            // calls this when it holds no fragment for that position.
            Fragment fragment = new DiscountFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", String.valueOf(position + 1));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions range from 0 to 2, as set by getCount, so the index stays inside the three
            // titles.
            return tab[position];
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

}
