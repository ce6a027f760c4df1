/*
 * Overrides both scroll checks to ask every child first and return true as soon as one can scroll.
 * Only when none can does FrameLayout's own answer decide.
 */
package com.welnelin.android.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The frame that holds the web view. It can scroll whenever a child can, so that a pull-to-refresh
 * parent only takes a pull when the page is at its top.
 */
public class WebBrowserWrapper extends FrameLayout {

    public WebBrowserWrapper(@NonNull Context context) {
        super(context);
    }

    public WebBrowserWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WebBrowserWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Direction follows View's convention: negative means left and positive means right.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.canScrollHorizontally(direction)) {
                return true;
            }
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // A negative direction asks about scrolling up, which is what a parent checks before it
        // starts a pull at the top.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.canScrollVertically(direction)) {
                return true;
            }
        }
        return super.canScrollVertically(direction);
    }
}
