/*
 * Hosts the two login pages under one title radio group: page 0 is LoginQuickFragment, and page 1
 * is LoginFragment, which reports back through ChangePageListener. Radio checks, page requests
 * from the fragment and restored state all route through showPage, which keeps both fragments
 * added and only hides or shows them. Results for activities started here are forwarded to the
 * visible fragment, and each finish broadcasts login events over EventBus.
 */
package com.welnelin.android.haoshiqi.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welnelin.android.browser.helper.BrowserNotifyEvent;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

public class LoginQuickActivity extends BaseActivity implements LoginFragment.ChangePageListener {

    public int currentPage;
    public RadioGroup titleGroup;
    public ImageView backImageView;
    public Fragment currentFragment;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_login_quick_base);
        titleGroup = ViewHelper.getView(LoginQuickActivity.this, R.id.rg_title);
        backImageView = ViewHelper.getView(LoginQuickActivity.this, R.id.img_page_back);
        showPage(0);
    }

    @Override
    public void onPostCreate() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginQuickActivity.this.finish();
            }
        });
        titleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked id other than rb_mobile selects page 1.
                if (i == R.id.rb_mobile) {
                    showPage(0);
                } else {
                    showPage(1);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Reuses a fragment found by its tag "0" or "1", so one added earlier or restored is not added
     * twice; a new LoginFragment gets this activity as its page listener. Hide and show keep the
     * hidden page's views and typed text. commitAllowingStateLoss lets this run even after state
     * has been saved.
     */
    private void showPage(int page) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("" + page);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            if (page == 0) {
                fragment = new LoginQuickFragment();
            } else {
                fragment = new LoginFragment();
                ((LoginFragment) fragment).setChangePageListener(this);
            }
            fragmentTransaction.add(R.id.fl_content, fragment, page + "");
        }
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitAllowingStateLoss();
        currentPage = page;
        currentFragment = fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding lets the visible LoginFragment finish or log out after screens started
        // through the activity.
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void changePage(int page) {
        int id;
        if (page == 1) {
            id = R.id.rb_pwd;
        } else {
            id = R.id.rb_mobile;
        }
        titleGroup.check(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "index" and read back in onRestoreInstanceState to show the same page after
        // recreation.
        outState.putInt("index", currentPage);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentPage = savedInstanceState.getInt("index");
        showPage(currentPage);
    }

    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_LOGIN));
        EventBus.getDefault().post(
                new BrowserNotifyEvent(-201, "payload", User.getUserInfo()));
    }
}
