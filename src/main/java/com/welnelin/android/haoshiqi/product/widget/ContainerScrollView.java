/*
 * Hosts a two-page product view. The inner LinearLayout holds a scrollable summary sized to one
 * screen, followed by a web view for the detail page. When the finger lifts, the view snaps either
 * back to the top or down to the detail page, loads the HTML into the web view the first time the
 * detail is shown, and reports which page is visible through OnToggleListener. ispageOne records
 * the current page and is shared by the touch handler and by openMenu, closeMenu and toggleMenu.
 * dismissFocus blocks both touch handling and scrollTo until enableFocus is called.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.network.ApiConfig;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;

public class ContainerScrollView extends ScrollView {
    private NestWebView wrapperContent;
    /**
     * Remaining-distance threshold used on the detail page to decide whether to stay there; zero
     * means a quarter of mScreenHeight is used instead.
     */
    private int creteriaBottom;
    private ContentScrollView wrapperMenu;
    private boolean isSetted = false;
    private boolean ispageOne = true;
    private int actionBarHeight = ResourceUtils.getDimen(R.dimen.action_bar_height);
    /**
     * Usable height is the phone height minus the action bar and the status bar, e.g. 1920 - 144 -
     * 72 = 1704 px.
     */
    private int mScreenHeight = PhoneUtils.getPhoneHeight(getContext()) - ResourceUtils.getDimen(R.dimen.action_bar_height) - ResourceUtils.getDimen(R.dimen.status_bar_height);
    /**
     * The web view is one action bar shorter than that, e.g. 1704 - 144 = 1560.
     */
    private int webHeight = mScreenHeight-actionBarHeight;
    /**
     * While true, scrollTo and onTouchEvent do nothing.
     */
    private boolean isDismissFocus =false;

    public void setCreteriaBottom(int creteriaBottom) {
        this.creteriaBottom = creteriaBottom;
    }

    public ContainerScrollView(Context context) {
        this(context, null);
    }

    public ContainerScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void dismissFocus(){
        this.isDismissFocus = true;
    }

    public void enableFocus(){
        this.isDismissFocus = false;
    }

    public ContainerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private String htmlData;

    public void setHtmlData(String htmlData) {
        this.htmlData = htmlData;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Runs once. The layout must have a LinearLayout as its first child, holding a
        // ContentScrollView and then a NestWebView, or the casts fail. Heights are set before
        // super.onMeasure so that this first pass already uses them.
        if (!isSetted) {
            LinearLayout linearLayout = (LinearLayout) getChildAt(0);
            wrapperMenu = (ContentScrollView) linearLayout.getChildAt(0);
            wrapperContent = (NestWebView) linearLayout.getChildAt(1);
            wrapperMenu.getLayoutParams().height = mScreenHeight;
            wrapperContent.getLayoutParams().height = webHeight;
            isSetted = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Resets to the summary page whenever the bounds change; this has no effect while focus is
        // dismissed, because scrollTo is blocked.
        if (changed) {
            scrollTo(0,0);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }
    @Override
    public void scrollTo(int x, int y) {
        // Blocks every scrollTo call, including the reset in onLayout, while focus is dismissed.
        if (isDismissFocus){
            return;
        }
        super.scrollTo(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
    }

    /**
     * Unlike the touch path, openMenu and closeMenu neither notify the listener nor load the HTML,
     * and openMenu scrolls to mScreenHeight rather than to the summary's measured height minus the
     * action bar.
     */
    public void closeMenu() {
        if (!ispageOne) {
            smoothScrollTo(0, 0);
            ispageOne = true;
        }
    }

    public void openMenu() {
        if (ispageOne) {
            smoothScrollTo(0, mScreenHeight);
            ispageOne = false;
        }
    }
    public void toggleMenu() {
        if (ispageOne) {
            openMenu();
        } else {
            closeMenu();
        }
    }
    /**
     * Ensures the web view is loaded at most once, so htmlData set after the first load is not
     * shown by this view.
     */
    private boolean hasLoadWeb = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isDismissFocus){
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP is acted on; returning true below skips ScrollView's own
                // handling, so the snap is the only motion. Example with mScreenHeight 1704:
                // quarterHeight is 426, so on the summary page a lift at scrollY 400 snaps back,
                // while one at 500 moves to the detail.
                int scrollY = getScrollY();
                int quarterHeight = mScreenHeight / 4;
                if (ispageOne) {
                    if (scrollY <= quarterHeight) {
                        smoothScrollTo(0, 0);
                        if (onToggleListener != null) {
                            onToggleListener.showDetail(false);
                        }
                    } else {
                        // Scrolling to the summary's measured height minus the action bar leaves
                        // the last action-bar-height strip of the summary visible above the
                        // detail.
                        smoothScrollTo(0, wrapperMenu.getMeasuredHeight() - actionBarHeight);
                        if (htmlData != null && !hasLoadWeb) {
                            // The first reveal from this path uses the API root as base URL, so
                            // relative references in htmlData resolve against it.
                            wrapperContent.loadDataWithBaseURL(ApiConfig.getApiRoot(), htmlData, "text/html", "utf-8", null);
                            hasLoadWeb = true;
                        }
                        setFocusable(false);
                        ispageOne = false;

                        if (onToggleListener != null) {
                            onToggleListener.showDetail(true);
                        }

                    }
                } else {
                    // Measures how far the view sits below mScreenHeight. Example: scrollY 1400
                    // gives 1704 - 1400 = 304, which is under 426, so the detail stays; scrollY
                    // 1200 gives 504, which returns to the summary.
                    if (mScreenHeight - scrollY < (creteriaBottom==0?quarterHeight:creteriaBottom)) {
                        smoothScrollTo(0, wrapperMenu.getMeasuredHeight() - actionBarHeight);
                        if (htmlData != null && !hasLoadWeb) {
                            // This path loads the HTML without a base URL.
                            wrapperContent.loadData(htmlData, "text/html", "utf-8");
                            hasLoadWeb = true;
                        }
                        if (onToggleListener != null) {
                            onToggleListener.showDetail(true);
                        }
                    } else {
                        smoothScrollTo(0, 0);
                        ispageOne = true;
                        if (onToggleListener != null) {
                            onToggleListener.showDetail(false);
                        }
                    }
                }
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置滚动接口
     *
     * @param onToggleListener
     */
    public void setOnToggleListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }

    private OnToggleListener onToggleListener;

    public interface OnToggleListener {

        void showDetail(boolean isShow);
    }
}
