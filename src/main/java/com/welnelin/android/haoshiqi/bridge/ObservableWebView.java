/*
 * A WebView that passes each change of scroll position to at most one listener. Only the new
 * horizontal and vertical offsets are forwarded; the old ones are dropped.
 */
package com.welnelin.android.haoshiqi.bridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * This class provides a mechanism to notify the owner activity whenever the user scrolls the page. To do so, the
 * {@code OnScrollChangedListener} inner interface should be implemented and registered to this view.
 */
public class ObservableWebView extends WebView {
    /**
     * Setting a listener replaces the previous one, and setting null stops forwarding.
     */
    private OnScrollChangedListener listener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base WebView handles the scroll first, so the listener sees the already updated
        // position.
        super.onScrollChanged(l, t, oldl, oldt);

        if (listener != null) {
            listener.onScrollChanged(l, t);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Activities should implement this interface to receive notifications on scroll change events of this view.
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t);
    }
}
