/*
 * A horizontal scroll view that passes each scroll-offset change to one listener held in a public
 * field. onScrollChanged runs the framework handling first and then calls the listener with the
 * new and old offsets, so the listener sees state the base class has already updated. Setting a
 * listener replaces the previous one, and setting null stops the callbacks.
 */
package com.welnelin.android.haoshiqi.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ObservableHorizontalScrollView extends HorizontalScrollView {

    public OnScrollChangeListener listener;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }


    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The framework calls this whenever the scroll offset changes, so programmatic scrolls reach
     * the listener as well as touch scrolling.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The arguments follow onScrollChanged's order: new x, new y, then old x, old y, with the
     * scrolled view passed first.
     */
    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

}
