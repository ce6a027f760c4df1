/*
 * Shows a one-line bulletin bar inflated from a layout, with an optional click handler on the
 * bulletin area. showBulletinView makes the view visible and sets its text, but only for non-empty
 * content. hideBulletinView hides the view and removes the click handler. In the layout editor
 * preview nothing is inflated, so the child fields stay null there.
 */
package com.welnelin.android.haoshiqi.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welnelin.android.haoshiqi.R;

public class MiniBulletinView extends LinearLayout {

    public View mLayoutBulletin;
    public TextView mBulletinView;

    public MiniBulletinView(Context context) {
        super(context);
        initView(context);
    }

    public MiniBulletinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MiniBulletinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MiniBulletinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The editor preview returns here, before inflation and the view lookups.
        if(isInEditMode()) return;
        View.inflate(context, R.layout.layout_mini_bulletin_view, this);
        mLayoutBulletin = findViewById(R.id.ll_bulletin);
        mBulletinView = findViewById(R.id.tv_bulletin);
    }

    /**
     * Clearing the click handler here is the only place the handler set by showBulletinView is
     * removed.
     */
    public void hideBulletinView() {
        setVisibility(GONE);
        mLayoutBulletin.setOnClickListener(null);
    }

    /**
     * Empty content returns without touching visibility or text, so an earlier bulletin stays as
     * it was. A null listener keeps any handler set by an earlier call rather than clearing it.
     */
    public void showBulletinView(String bulletinContent, final OnClickListener listener) {
        if(TextUtils.isEmpty(bulletinContent)) return;
        setVisibility(VISIBLE);
        if (listener != null) {
            mLayoutBulletin.setOnClickListener(listener);
        }
        mBulletinView.setText(bulletinContent);
    }
}
