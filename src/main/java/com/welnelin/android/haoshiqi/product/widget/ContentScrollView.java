/*
 * Inner scroll view for the summary page that works together with its grandparent, which in
 * ContainerScrollView's layout is that container. On touch-down it stops the grandparent from
 * intercepting. On an upward drag once scrolled to the bottom it lets the grandparent take over,
 * so the outer view can move on to the next page. onScrollChanged tracks the offset, updates
 * isAtTop and isAtBootom, and reports each offset to OnScrollListener, as does a one-shot report
 * after the first layout.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class ContentScrollView extends ScrollView {

    private int top;
    private boolean isAtBootom;
    private boolean isAtTop;

    public ContentScrollView(Context context) {
        this(context, null);
        // Constructors chain, so init runs once per constructor in the chain and can register up
        // to three one-shot layout listeners.
        init();
    }

    public ContentScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public ContentScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself on the first call means the initial scroll offset is reported
                // only once per listener.
                ContentScrollView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (onScrollListener != null) {
                    onScrollListener.onScroll(getScrollY());
                }
            }
        });
    }

    // 开始位置
    private float interceptX;
    private float interceptY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptX = ev.getX();
                interceptY = ev.getY();
                oldY = interceptY;
                // The request goes to the grandparent, so the outer container cannot take this
                // gesture until onTouchEvent releases it.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float deltaX = Math.abs(moveX - interceptX);
                float deltaY = Math.abs(moveY - interceptY);
                // Only mostly-vertical moves, measured from the touch-down point, go through the
                // edge checks in onTouchEvent before normal dispatch; for example, dx 30 and dy 10
                // skips them.
                if (deltaY > deltaX) {
                    onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public float oldY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                oldY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // oldY is set only on touch-down, so this is the total drag so far; a negative
                // value means the finger moved up.
                float deltaHeight = ev.getY() - oldY;
                // 如果已经到底部, 向上滚动
                if (deltaHeight < 0 && isAtBootom) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }
                // 如果向下滚动, 并且已经ScrollView已经在顶部
                if (deltaHeight > 0 && isAtTop) {
                    // Consumes a downward drag at the top without passing it to ScrollView.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        this.top = t;
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
        // Both flags start false and change only here, so no hand-off happens before the first
        // scroll. Bottom means the view height plus the offset equals the scroll range exactly.
        isAtBootom = getHeight() + t == computeVerticalScrollRange();
        isAtTop = getScrollY() > 0 ? false : true;
    }
}
