/*
 * First page of SlidingMenu: a scroll view that stops the view two levels up (the SlidingMenu,
 * through its LinearLayout) from intercepting touches. It hands the gesture over only when the
 * user drags upward while already at the bottom. onScrollChanged records whether the bottom is
 * reached and reports each offset to the OnScrollListener, and a one-shot layout listener reports
 * the initial offset.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ScrollView;

public class YsnowScrollViewPageOne extends ScrollView {
	private OnScrollListener onScrollListener;
	private boolean isAtBootom;
	public float	oldY;
	private int mScreenHeight;
	public YsnowScrollViewPageOne(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}
	public YsnowScrollViewPageOne(Context context) {
		this(context, null);
		init();
	}
	public YsnowScrollViewPageOne(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mScreenHeight = outMetrics.heightPixels;
		
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Removed on its first callback, so the offset is reported once, after the first
				// layout.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if(onScrollListener != null){
					onScrollListener.onScroll(getScrollY());
				}
			}
		});
		
	}
	private float interceptX;
	private float interceptY;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			interceptX = ev.getX();
			interceptY = ev.getY();
			
			oldY = interceptY;
			// Each new gesture starts with the outer view's interception disabled.
			getParent().getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - interceptX);
			float dy = Math.abs(ev.getY() - interceptY);
			// Mostly vertical moves, measured from the down position, are fed to onTouchEvent
			// before the normal dispatch so the bottom check below runs on each of them.
			if(dy > dx){
				onTouchEvent(ev);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().getParent().requestDisallowInterceptTouchEvent(true);			//禁用 Interept 方法
			oldY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			getParent().getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up (y below oldY) scrolls content further down; only when already at
			// the bottom is interception allowed again, so the outer SlidingMenu can move to its
			// second page.
			if(ev.getY() - oldY < 0){				//上滑时判定
				if(isAtBootom){
					getParent().getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(ev);
	}
	
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
	
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
	}
	
	private int lastScrollTop;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		lastScrollTop = t;
		super.onScrollChanged(l, t, oldl, oldt);
		
		if(onScrollListener != null){
			onScrollListener.onScroll(t);
		}
		// At the bottom when offset plus view height equals the scroll range, e.g. 1296 + 1704 =
		// 3000; exact equality is required.
		isAtBootom = t + getHeight() == computeVerticalScrollRange();
	}
	
	public interface OnScrollListener{
		void onScroll(int scrollY);
	}
}
