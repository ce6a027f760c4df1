/*
 * Draws a bitmap in the middle half of a square area with an arc ring around it, and animates the
 * ring from a background thread. The worker rewrites progress every 30 ms and calls
 * postInvalidate. onDraw on the UI thread then recomputes the picture and ring rectangles from
 * weightWidth, weightHeight, padding and stroke width, and draws the arc. onMeasure sets the
 * weight sizes. setVisibility wakes the worker when the view is shown again, and detaching
 * interrupts the worker and installs an unstarted thread for the next attach.
 */
package com.welnelin.android.haoshiqi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.welnelin.android.haoshiqi.R;

public class CircleLoading extends View {
    public final float screenScale = getResources().getDisplayMetrics().density;
    public Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_hamster);
    public Paint paint = new Paint();
    public RectF pictureToAdapt = new RectF();
    public Rect  pictureRect    = new Rect();
    /**
     * Content size in pixels with padding excluded: 100dp by default, replaced in onMeasure by the
     * exact spec size minus padding.
     */
    public float weightHeight;
    public float weightWidth ;
    public RectF ringRectF   = new RectF();
    /**
     * Written by the worker thread and read by onDraw on the UI thread; the worker stores -360 to
     * 0, which drawArc treats as a sweep running counter-clockwise from the top.
     */
    public int   progress;
    public Thread thread     = new Thread(new Runnable() {
        @Override
        public void run() {
            ringStartRunning();
        }
    });

    public CircleLoading(Context context) {
        this(context, null);
    }

    public CircleLoading(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Starts the animation as soon as the view is built, so onAttachedToWindow only starts a
        // thread still in the NEW state, such as the one made in onDetachedFromWindow.
        thread.start();
        setDefaultParam(attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        thread.interrupt();
        // A Thread cannot be started twice, so a new unstarted one replaces the interrupted one
        // and is started on the next attach.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ringStartRunning();
            }
        });
        super.onDetachedFromWindow();
    }

    private float dp2px(double dpValue) {
        // Rounds to the nearest pixel: at density 3, 0.5dp gives (int)(1.5 + 0.5) = 2.
        return (int) (dpValue * screenScale + 0.5);
    }

    /**
     * Loops until the thread is interrupted. Each pass steps i from 360 down to 0 by 10, so progress
     * goes -360, -350 … 0 in 37 steps of 30 ms, about 1.1 s per turn. While the view is not visible
     * the thread waits on the view until setVisibility wakes it.
     */
    private void ringStartRunning() {
        while (!Thread.currentThread().isInterrupted()) {
            int i = 360;
            while (i >= 0) {
                progress = -i;
                try {
                    Thread.sleep(30);
                    synchronized (this) {
                        while (getVisibility() != View.VISIBLE) {
                            wait();
                        }
                    }
                } catch (InterruptedException mE) {
                    return;
                }
                i -= 10;
                this.postInvalidate();
            }
        }
    }

    private void setBitmapScale() {
        // The picture fills the middle half of the content box: for a 200px square with 10px
        // padding it spans 60 to 160 on each axis.
        pictureToAdapt.bottom = getPaddingTop() + weightHeight * 3 / 4;
        pictureToAdapt.right = getPaddingLeft() + weightWidth * 3 / 4;
        pictureToAdapt.top = getPaddingTop() + weightHeight * 1 / 4;
        pictureToAdapt.left = getPaddingLeft() + weightWidth * 1 / 4;
        // The ring is inset by half the stroke width because a stroke is centred on its path and
        // would otherwise be cut off at the view edges.
        ringRectF.top = getPaddingTop() + paint.getStrokeWidth() / 2;
        ringRectF.left = getPaddingLeft() + paint.getStrokeWidth() / 2;
        ringRectF.bottom = weightHeight - paint.getStrokeWidth() / 2 + getPaddingTop();
        ringRectF.right = weightWidth - paint.getStrokeWidth() / 2 + getPaddingLeft();
    }

    private void setDefaultParam(AttributeSet attrs) {
        weightWidth =  dp2px(100);
        weightHeight = dp2px(100);
        pictureRect.top = 0;
        pictureRect.left = 0;
        pictureRect.bottom = bitmap.getHeight();
        pictureRect.right = bitmap.getWidth();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.circleLoading);
        paint.setColor(0xFFFF0000);
        // Stroke width comes from the first attribute of the circleLoading styleable, 0.5dp by
        // default; the TypedArray is recycled right after reading it.
        paint.setStrokeWidth(typedArray.getDimension(0, dp2px(0.5)));
        typedArray.recycle();
        paint.setStyle(Paint.Style.STROKE);
        progress = 360;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBitmapScale();
        canvas.drawBitmap(bitmap, pictureRect, pictureToAdapt, paint);
        canvas.drawArc(ringRectF, -90, (float) (progress), false, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        float width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        float height = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY takes the given size minus padding as content; AT_MOST and UNSPECIFIED report
        // the current content size plus padding, e.g. the 100dp default plus 10px per side reports
        // 100dp in px + 20.
        if (heightMode == MeasureSpec.EXACTLY) {
            weightHeight = height - getPaddingBottom() - getPaddingTop();
        } else {
            height = weightHeight + getPaddingBottom() + getPaddingTop();
        }
        if (widthMode == MeasureSpec.EXACTLY) {
            weightWidth = width - getPaddingLeft() - getPaddingRight();
        } else {
            width = weightWidth + getPaddingRight() + getPaddingLeft();
        }
        setMeasuredDimension((int) width, (int) height);
    }

    public void setProgress(int value) {
        // Values outside 0..360 fall back to 360, a full ring; while the worker runs, its next
        // step replaces whatever is stored here.
        if (value <= 360 && value >= 0) {
            progress = value;
        } else {
            progress = 360;
        }
        this.postInvalidate();
    }

    @Override
    public synchronized void setVisibility(int visibility) {
        super.setVisibility(visibility);
        notifyAll();
    }
}
