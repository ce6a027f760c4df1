/*
 * Shows a banner with an icon and one line of text that fades in, stays for a given time and fades
 * out, and opens a detail page for the stored activity id when tapped. show(icon, text, duration)
 * queues the fade-in and a delayed hide on a handler shared by every instance. setActivityId
 * supplies the id that onClick reads.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;

public class HomeNotificationLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Static, so clearing it in show cancels pending fade-in and hide tasks of every instance, not
     * only this one.
     */
    public static Handler handler = new Handler();

    public TextView mTextView;
    public ImageView mIconView;
    public String activityId;

    public HomeNotificationLayout(Context context) {
        super(context);
        initView(context);
    }

    public HomeNotificationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeNotificationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeNotificationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_model_home_notification, this);

        mIconView = findViewById(R.id.iv_icon);
        mTextView = findViewById(R.id.tv_title);

        setOnClickListener(this);
    }

    public void show(final String icon, final String text, int duration) {
        // Both the icon and the text are required; if either is null or empty nothing is queued
        // and any banner already showing keeps its schedule.
        if (TextUtils.isEmpty(icon) || TextUtils.isEmpty(text)) {
            return;
        }

        // Dropping earlier tasks stops a hide queued by a previous show from cutting the new
        // banner short; e.g. show with 3000 and then show with 5000 one second later hides at six
        // seconds, not three.
        handler.removeCallbacksAndMessages(null);

        handler.post(new Runnable() {
            @Override
            public void run() {
                mTextView.setText(text);
                ImageUtils.getInstance().displayImage(mIconView, icon);
                show();
            }
        });

        // duration is in milliseconds and counts from this call, so the 1000 ms fade-in takes part
        // of it; the 1000 ms fade-out starts after it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, duration);
    }

    public void hide() {
        // The listener sets GONE only once the fade ends, so the faded view stops taking layout
        // space.
        animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
    }

    private void show() {
        setAlpha(0);
        setVisibility(VISIBLE);
        // Clearing the listener is needed because the animator keeps the listener from an earlier
        // fade-out, which would otherwise set the view GONE right after fading in.
        animate().alpha(1).setDuration(1000).setListener(null);
    }

    @Override
    public void onClick(View v) {
        // No jump happens for a missing id or the id "0"; productId is always sent empty.
        if (!TextUtils.isEmpty(activityId) && !"0".equals(activityId)) {
            JumpService.jump(RouteMapped.format("/couple-detail?id=%s&productId=%s", activityId, ""));
        }
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
