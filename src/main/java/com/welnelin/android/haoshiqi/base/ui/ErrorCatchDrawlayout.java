/*
 * DrawerLayout whose touch interception catches any Throwable thrown by the parent implementation.
 * It prints the stack trace and reports the event as not intercepted, so the touch goes on to the
 * children instead of ending the gesture with an exception.
 */
package com.welnelin.android.haoshiqi.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class ErrorCatchDrawlayout extends DrawerLayout {

    /**
     * Inflate constructor used to allow creation of views from XML.
     *
     * @param context
     * @param attrs
     */
    public ErrorCatchDrawlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorCatchDrawlayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ErrorCatchDrawlayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays false when the parent call throws, so a failed check means "do not intercept".
        boolean intercepted = false;
        try {
            intercepted = super.onInterceptTouchEvent(ev);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return intercepted;
    }
}
