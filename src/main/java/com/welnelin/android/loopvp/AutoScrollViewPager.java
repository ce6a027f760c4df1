/*
 * A main-thread Handler reposts scrollTask every interval while autoScroll is true, and each run
 * turns one page through scrollOnce. Start and stop set the flag and clear pending posts, so only
 * one task is ever queued. Detaching removes the post but keeps the flag, so reattaching resumes.
 * The page-turn speed is changed by swapping ViewPager's private scroller for a DurationScroller
 * through reflection.
 */
package com.welnelin.android.loopvp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;

/**
 * A LoopViewPager that turns to the next page every interval while auto scroll is on.
 */
public class AutoScrollViewPager extends LoopViewPager {
    public static final long DEFAULT_INTERVAL = 3000;

    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DurationScroller scroller;

    /**
     * Reposts itself after each turn, so turns keep coming until stopAutoScroll clears the flag
     * and removes the post.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(@NonNull Context context) {
        super(context);
        setUpScroller();
    }

    public AutoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUpScroller();
    }

    private void setUpScroller() {
        try {
            // The private ViewPager fields are looked up by name. If either is missing or
            // inaccessible, scroller stays null, turns keep their usual speed, and
            // setAutoScrollDurationFactor does nothing.
            Field scrollerField = androidx.viewpager.widget.ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = androidx.viewpager.widget.ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // The pager's own static interpolator is reused, so only the duration changes and not
            // the easing curve.
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    /** Milliseconds between two pages. */
    public void setInterval(long interval) {
        // Takes effect from the next repost; a task already queued keeps its old delay.
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    /** Page turns take this many times their usual duration. */
    public void setAutoScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps a single pending task when start is called twice.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    private void scrollOnce() {
        if (getAdapter() == null) {
            return;
        }
        int realCount = getAdapter().getCount();
        // With zero or one page there is nothing to turn to.
        if (realCount <= 1) {
            return;
        }
        if (isLooping()) {
            // While looping, positions run far past realCount, so adding one always moves forward.
            setCurrentItem(getCurrentItem() + 1, true);
        } else {
            // Without looping it wraps. With 3 pages, from item 2 the target is (2+1)%3 = 0 and
            // smooth is false because 3 < 3 fails, so the pager jumps back instead of scrolling
            // across every page.
            setCurrentItem((getCurrentItem() + 1) % realCount, getCurrentItem() + 1 < realCount);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so no task runs for a detached view; autoScroll stays set.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the scrolling that detaching paused.
        if (autoScroll) {
            startAutoScroll();
        }
    }

    private static class DurationScroller extends Scroller {
        double factor = 1;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // A factor of 2 turns a 600 ms scroll into 1200 ms; the cast truncates any fraction.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
