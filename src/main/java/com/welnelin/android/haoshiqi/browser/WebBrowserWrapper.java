/*
 * A frame layout that reports it can scroll in a direction whenever any of its children can scroll
 * that way. A caller that asks the container therefore gets the combined answer of its children
 * and not only the frame's own.
 */
package com.welnelin.android.haoshiqi.browser;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * @desc: 网页容器控件，子 View 可滚动时自身也视为可滚动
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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebBrowserWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns true as soon as one child can scroll in the given direction (negative means left,
     * positive means right). Only when no child can scroll does it fall back to FrameLayout's own
     * answer. With zero children the loop would not run anyway, so the early branch gives the same
     * result.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getChildCount() <= 0) {
            return super.canScrollHorizontally(direction);
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (ViewCompat.canScrollHorizontally(getChildAt(i), direction)) {
                return true;
            }
        }
        return super.canScrollHorizontally(direction);
    }

    /**
     * Uses the same rule vertically: a negative direction asks about scrolling up and a positive
     * one about scrolling down.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (getChildCount() <= 0) {
            return super.canScrollVertically(direction);
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (ViewCompat.canScrollVertically(getChildAt(i), direction)) {
                return true;
            }
        }
        return super.canScrollVertically(direction);
    }
}
