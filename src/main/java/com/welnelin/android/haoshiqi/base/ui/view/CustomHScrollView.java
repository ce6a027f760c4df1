/*
 * HorizontalScrollView that intercepts a touch only when its own logic wants to and a gesture
 * detector sees the scroll as mainly horizontal, so mostly vertical movements reach its children.
 * Fading edges are turned off in init.
 */
package com.welnelin.android.haoshiqi.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Description:水平滚动监听View
 */
public class CustomHScrollView extends HorizontalScrollView {

    public View.OnTouchListener mGestureListener;

    public CustomHScrollView(Context context) {
        super(context);
        init();
    }

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GestureDetector mGestureDetector;

    private void init() {
        mGestureDetector = new GestureDetector(new HScrollDetector());
        setFadingEdgeLength(0);
    }

    /**
     * Because && short-circuits, the detector only receives events for which the superclass
     * already wants to intercept.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //只在水平滑动时拦截事件
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    public class HScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Example: distanceX 12 and distanceY 5 count as horizontal; equal distances do not.
            return Math.abs(distanceX) > Math.abs(distanceY);
        }
    }

}
