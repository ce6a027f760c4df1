/*
 * Catches an IllegalArgumentException thrown by the base ViewPager while it intercepts or handles
 * a touch event, and reports that event as not consumed. Every other event passes through
 * unchanged.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager for the image browser. Pinching a picture sends multi-pointer events that the pager's own
 * drag handling may reject ("pointerIndex out of range"); such an event is dropped instead of
 * crashing the screen.
 */
public class ScaleViewPager extends ViewPager {

    public ScaleViewPager(Context context) {
        super(context);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event to the parent and children, so the pager skips only
            // this one step of the gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
