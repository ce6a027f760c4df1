/*
 * ScrollView that forwards each scroll position change to one registered ScrollChangeListener
 * after the superclass has handled it. l and t are the new horizontal and vertical scroll offsets,
 * oldl and oldt the previous ones. Setting the listener to null stops the callbacks.
 */
package com.welnelin.android.haoshiqi.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * description:带滚动监听的ScrollView
 */

public class ObservableScrollView extends ScrollView {
    public ScrollChangeListener mScrollChangeListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            // Passes itself so one listener can tell several views apart.
            mScrollChangeListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollChangeListener(ScrollChangeListener scrollChangeListener) {
        this.mScrollChangeListener = scrollChangeListener;
    }

    public interface ScrollChangeListener {
        void onScrollChanged(ObservableScrollView view, int l, int t, int oldl, int oldt);
    }
}
