/*
 * Shows the launch ad pictures in a pager with a page indicator, then moves on to MainActivity
 * after a display time from config, four seconds by default. The timer is rebuilt on every
 * onResume and cancelled in onStop, so each return restarts the full countdown. The adapter
 * reports taps through onClick, where an ad opens its link and skip goes straight to MainActivity.
 */
package com.welnelin.android.haoshiqi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.ui.activity.DialogActivity;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.LaunchModel;
import com.welnelin.android.haoshiqi.model.LaunchPicInfo;
import com.welnelin.android.haoshiqi.model.WelcomeAdapter;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏广告页
 */
public class WelcomeActivity extends DialogActivity implements WelcomeAdapter.OnAdClickListener {

    public ArrayList<LaunchModel> photoList;
    public int duration = 4;
    public Timer timer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        photoList = Config.getLaunchPicList();
        Config config = Config.getLocalConfig();
        LaunchPicInfo info;
        if (null != config && null != (info = config.launchPicConfig)) {
            // Display time is in seconds; initTimer multiplies it by 1000, so a value of 3
            // schedules the jump after 3000 ms.
            duration = info.getDisplayTime();
        }
        initView();
    }

    private void initView() {
        PageIndicatorView indicatorView = ViewHelper.getView(WelcomeActivity.this, R.id.pageIndicatorView);
        ViewPager viewPager = ViewHelper.getView(WelcomeActivity.this, R.id.viewpager);
        viewPager.setAdapter(new WelcomeAdapter(WelcomeActivity.this, photoList));
        indicatorView.setViewPager(viewPager);
        // The indicator is hidden when there is one picture or none.
        if (null == photoList || photoList.size() < 2)
            indicatorView.setVisibility(View.GONE);
    }

    private void initTimer() {
        // Cancelling any earlier timer first keeps only one pending jump to MainActivity.
        if (null != timer) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, not on the main thread.
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        }, duration * 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        initTimer();
    }

    @Override
    public void onClick(int type, String url) {
        switch (type) {
            case 0: { //广告
                // An ad without a link ignores the tap, and the countdown keeps running.
                if (TextUtils.isEmpty(url)) return;
                timer.cancel();
                // If MainActivity is not running, the link is stored in DWDApplication.schemeUrl
                // and MainActivity starts in a new task that clears the old one. Otherwise
                // JumpService opens the link directly.
                if (!MainActivity.isActive) {
                    DWDApplication.schemeUrl = url;
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    JumpService.jump(url);
                }
                break;
            }
            case 1: { //跳过
                timer.cancel();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != timer) timer.cancel();
    }

}
