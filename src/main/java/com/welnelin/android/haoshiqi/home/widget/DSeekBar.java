/*
 * Draws a horizontal progress bar: a pale rounded track plus a darker filled part whose length is
 * the progress percentage of the view width. setProgress stores the percentage and redraws.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import timber.log.Timber;

public class DSeekBar extends View {

    public Paint mPaint;
    public float radius;
    /**
     * Starts half filled.
     */
    public float progress = 50;//表示进度的百分比
    public float current = 0;//根据进度算出此时进度条的位置

    public DSeekBar(Context context) {
        super(context);
        init(context);
    }

    public DSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public DSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.RED);
        mPaint.setAntiAlias(true);//抗锯齿
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle radius is the height / 2.5, e.g. 10 px for a 25 px tall view. The fill end is
        // progress / 100 of the width, e.g. 50 on 300 px gives 150.
        radius = getHeight() / 2.5f;
        current = (progress / 100) * getWidth();
        mPaint.setColor(Color.rgb(255, 176, 160));
        canvas.drawCircle(radius, radius, radius, mPaint);
        mPaint.setStrokeWidth(2f * getHeight());
        canvas.drawLine(radius, 0, getWidth() - radius, 0, mPaint);
        canvas.drawCircle(getWidth() - radius, radius, radius, mPaint);
        canvas.save();

        // For zero or negative progress only the track is drawn.
        if (current <= 0f) return;
        //画进度条
        mPaint.setColor(Color.rgb(243, 131, 113));
        canvas.drawCircle(radius, radius, radius, mPaint);
        mPaint.setStrokeWidth(1.5f * getHeight());
        canvas.drawLine(radius, 0, current - radius, 0, mPaint);
        canvas.drawCircle(current - radius, radius, radius, mPaint);
        canvas.save();
        Timber.d("====================%s  === %s", radius, current - radius);

    }

    /**
     * 对外暴露的接口
     */
    public void setProgress(float progress) {
        // Takes a percentage; values outside 0..100 are not clamped.
        this.progress = progress;
        invalidate();
    }
}
