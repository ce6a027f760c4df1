/*
 * Vertical two-page pager: its single LinearLayout child holds a YsnowScrollViewPageOne on top and
 * a YsnowWebView below, sized once in onMeasure. When a drag ends, onTouchEvent snaps the scroll
 * either back to the top or down to the web page. The first time the second page opens, it loads
 * the stored HTML into the web view, and it tells the OnToggleListener which page is shown.
 * dismissFocus/enableFocus gate both scrolling and touch handling, and ispageOne tracks the
 * current page for the snap rules and for openMenu/closeMenu.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;

public class SlidingMenu extends ScrollView {
	private boolean isSetted = false;
	private boolean	ispageOne = true;
	private boolean isDismissFocus = false;
	private YsnowScrollViewPageOne wrapperMenu;
	private YsnowWebView wrapperContent;
	private int actionBarHeight = ResourceUtils.getDimen(R.dimen.action_bar_height);

	/**
	 * Visible area is the phone height minus action bar and status bar; e.g. 1920 - 144 - 72 =
	 * 1704, which gives webHeight 1560 and a snap threshold (a quarter) of 426.
	 */
	private int mScreenHeight = PhoneUtils.getPhoneHeight(getContext()) - ResourceUtils.getDimen(R.dimen.action_bar_height) - ResourceUtils.getDimen(R.dimen.status_bar_height);
	private int webHeight = mScreenHeight - actionBarHeight;
	/**
	 * Distance left below the scroll that page two needs before returning to page one; 0 means
	 * fall back to a quarter of mScreenHeight.
	 */
	private int creteriaBottom;
	private boolean hasLoadWeb = false;
	public void setCreteriaBottom(int creteriaBottom) {
		this.creteriaBottom = creteriaBottom;
	}
	private String htmlData;
	private OnToggleListener onToggleListener;
	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}	
	
	public void dismissFocus(){
		isDismissFocus = true;
	}
	
	public void enableFocus(){
		isDismissFocus = false;
	}
	
	public int getVisibleHeight(){
		return mScreenHeight;
	}
	
	public SlidingMenu(Context context) {
		this(context, null);
	}
	
	public void setHtmlData(String htmlData){
		this.htmlData = htmlData;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs once, so later measures keep the heights set here; child 0 must be a LinearLayout
		// whose children 0 and 1 are the two pages, or the casts throw.
		if (!isSetted) {
			LinearLayout g = (LinearLayout) getChildAt(0);			//first get LinearLayout
			wrapperMenu = (YsnowScrollViewPageOne) g.getChildAt(0);
			wrapperContent = (YsnowWebView) g.getChildAt(1);
			
			wrapperMenu.getLayoutParams().height = mScreenHeight;
			wrapperContent.getLayoutParams().height = webHeight;
			
			isSetted = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Resets to the top whenever bounds change; this goes through the scrollTo override below,
		// so it is skipped while focus is dismissed.
		if(changed){
			scrollTo(0,0);
		}
	}
	
	@Override
	public void scrollBy(int x, int y) {
		super.scrollBy(x, y);
	}
	
	public void scrollTo(int x, int y) {
		// While dismissed, every scrollTo, including those issued by the superclass, is dropped,
		// freezing the current position.
		if (!isDismissFocus) {
			super.scrollTo(x, y);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		// While dismissed nothing is handled and false is returned, so the touch is not consumed.
		if (!isDismissFocus) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
					int gap = getScrollY();
					int degree = mScreenHeight / 4;
					if(ispageOne){
						// Page one: releasing within a quarter of the screen, e.g. scrollY 400
						// against threshold 426, snaps back; beyond it the view snaps to the
						// bottom of page one minus the action bar, leaving that strip visible.
						if(gap <= degree){
							smoothScrollTo(0, 0);
							if(onToggleListener != null){
								onToggleListener.showDetail(false);
							}
						}else{
							smoothScrollTo(0,  wrapperMenu.getMeasuredHeight() - actionBarHeight);
							if(htmlData != null && !hasLoadWeb){
								wrapperContent.loadData(htmlData, "text/html", "utf-8");
								hasLoadWeb = true;
							}
							setFocusable(false);
							ispageOne = false;
							if(onToggleListener != null){
								onToggleListener.showDetail(true);
							}
						}
					}else{
						// Page two: the height remaining below the scroll, e.g. 1704 - 1200 = 504,
						// must reach the threshold (creteriaBottom or a quarter) to return to page
						// one; otherwise it settles back on the web page.
						if(mScreenHeight - gap >= (creteriaBottom != 0 ? creteriaBottom : degree)){
							smoothScrollTo(0, 0);
							ispageOne = true;
							if(onToggleListener != null){
								onToggleListener.showDetail(false);
							}
						}else{
							smoothScrollTo(0, wrapperMenu.getMeasuredHeight() - actionBarHeight);
							if(htmlData != null && !hasLoadWeb){
								wrapperContent.loadData(htmlData, "text/html", "utf-8");
								hasLoadWeb = true;
							}
							if(onToggleListener != null){
								onToggleListener.showDetail(true);
							}
						}
				}
				result = true;
				break;
			default:
				result = super.onTouchEvent(ev);
				break;
			}
		}
		return result;
	}	
	
	/**
	 * Unlike a drag, openMenu and closeMenu only scroll and flip ispageOne; they neither notify
	 * the listener nor load the HTML, and openMenu targets mScreenHeight rather than the menu
	 * height.
	 */
	public void closeMenu(){
		if(!ispageOne){
			smoothScrollTo(0, 0);
			ispageOne = true;
		}
	}
	
	public void openMenu(){
		if(ispageOne){
			smoothScrollTo(0, mScreenHeight);
			ispageOne = false;
		}
	}
	
	public void toggleMenu(){
		if(ispageOne){
			openMenu();
		}else{
			closeMenu();
		}
	}
	
	public void setOnToggleListener(OnToggleListener onToggleListener) {
		this.onToggleListener = onToggleListener;
	}
	
	public interface OnToggleListener{
		void showDetail(boolean isDetailShow);
	}
}
