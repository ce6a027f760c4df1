/*
 * ListView that asks a listener for more data when the user reaches the end. It shows a loading
 * footer while the request runs and can show a "no more" footer once data runs out. The view is
 * its own scroll listener. onScroll records the position just past the last visible row, and when
 * a header and a distance observer are set, it reports the content Y offset and triggers a load
 * three rows before the end. onScrollStateChanged triggers a load when scrolling settles exactly
 * at the end. isLoading blocks repeat requests until onLoadMoreFinish clears it. Touch dispatch
 * also notes whether a gesture is more vertical than horizontal, so interception can claim it.
 */
package com.welnelin.android.haoshiqi.base.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.view.ImageLoadFlingListener;

/**
 * 滚动到底部时自动加载更多的listview
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    public LoadMoreListener loadMoreListener;
    public OnScrollDistanceChanged onScrollDistanceChanged;
    public boolean isLoading;
    /**
     * Starts true so the first scroll to the end can load; setIsHasMore(false) stops further
     * loads.
     */
    public boolean isHasMore = true;
    /**
     * firstVisibleItem + visibleItemCount, one past the last visible position; header and footer
     * rows count too.
     */
    public int lastItem;

    public View headerView;
    public View footView;
    public View noMoreView;
    public boolean addNoMoreView;

    public String mNoMoreText;
    public TextView mFooterText;
    public LinearLayout llText;

    public float interceptX;
    public float interceptY;

    public boolean needIntercept;

    public ImageLoadFlingListener imageLoadFlingListener;

    public LoadMoreListView(Context context) {
        super(context);
        initLoadMore();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
        initLoadMore();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoadMore();
    }

    private void initLoadMore() {
        setOnScrollListener(this);

        // Both footers are inflated with no parent and attached later through addFooterView.
        footView = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer, null);
        noMoreView = ListView.inflate(getContext(), R.layout.item_footer_no_more, null);
        mFooterText =  (TextView)noMoreView.findViewById(R.id.tv_footer_text);
        llText = noMoreView.findViewById(R.id.ll_text);
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
        headerView = v;
    }

    private void addFootView() {
        // Adds the loading footer only when no footer is present at all, so it is not added while
        // the no-more footer is shown.
        if (getFooterViewsCount() == 0) {
            addFooterView(footView);
        }
    }

    public void addNoMoreView() {
        addNoMoreView(null);
    }
    /**
     * 添加加载完后的提示footview
     *
     * @param mNoMoreText 提示文字
     */
    public void addNoMoreView(String mNoMoreText) {
        // Null or empty text still turns the no-more footer on, but keeps the layout's default
        // text and styling.
        this.mNoMoreText = mNoMoreText;
        addNoMoreView = true;

        if (mFooterText != null && !TextUtils.isEmpty(this.mNoMoreText)) {
            this.mFooterText.setText(this.mNoMoreText);
            if (llText != null) {
                llText.setVisibility(VISIBLE);
            }
            mFooterText.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    public boolean isNoMoreViewAdded = false;

    /**
     * 是否滑到最后，设置为false后，将无法继续加载
     *
     * @param isHasMore
     */
    public void setIsHasMore(boolean isHasMore) {
        // The previous value is kept because the no-more footer is added only on a change from
        // true to false.
        boolean isHasMoreTmp = this.isHasMore;
        this.isHasMore = isHasMore;
        if (!isHasMore) {
            if (getFooterViewsCount() > 0 && !isNoMoreViewAdded) {
                removeFooterView(footView);
            }

            if (addNoMoreView && !isNoMoreViewAdded) {
                ListAdapter adapter = getAdapter();
                // When headers or footers exist, getAdapter returns the wrapping adapter, whose
                // count includes them. For example, one header with no data rows gives a count of
                // 1, which is not above 1, so no footer is added to an empty list.
                if (adapter != null && adapter.getCount() > getHeaderViewsCount()) {
                    if (isHasMoreTmp) {
                        addFooterView(noMoreView);
                        isNoMoreViewAdded = true;
                    }
                }
            }
        }
        // Turning loading back on removes the no-more footer and clears its flag so it can be
        // added again later.
        if (isHasMore && isNoMoreViewAdded) {
            isNoMoreViewAdded = false;
            removeFooterView(noMoreView);
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Callers must call this after every load, whatever the outcome; until then isLoading blocks
     * all further loads.
     */
    public void onLoadMoreFinish() {
        isLoading = false;
        removeFooterView(footView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != imageLoadFlingListener) {
            imageLoadFlingListener.flingListener(scrollState == SCROLL_STATE_FLING);
        }

        if (getAdapter() == null) {
            return;
        }
        // Fires only when scrolling comes to rest and the last visible position equals the adapter
        // count, meaning the final row, footer included, is on screen.
        if (lastItem == getAdapter().getCount() && scrollState == SCROLL_STATE_IDLE) {
            if (loadMoreListener != null && isHasMore && !isLoading) {
                isLoading = true;
                addFootView();
                // The callback runs 500 ms later; isLoading is already set, so further scrolls
                // during the wait start no second request.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreListener.onLoadMore();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added before the adapter is set so the list wraps the adapter with room
        // for footers.
        addFootView();
        super.setAdapter(adapter);
        if (adapter instanceof ImageLoadFlingListener) {
            this.imageLoadFlingListener = (ImageLoadFlingListener) adapter;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItem = firstVisibleItem + visibleItemCount;
        if (onScrollDistanceChanged != null && headerView != null) {
            onScrollDistanceChanged.onYDistanceChanged(getContentScrollY());
            // Preloads when lastItem lands exactly on count minus 3, for example lastItem 17 with
            // a count of 20. This path runs only when a header and a distance observer are both
            // set.
            if (getAdapter() != null && lastItem == getAdapter().getCount() - 3 && loadMoreListener != null && isHasMore && !isLoading) {
                isLoading = true;
                addFootView();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreListener.onLoadMore();
                    }
                }, 0);
            }
        }
    }

    /**
     * Inside the header, the offset is how far the header has scrolled up. Past it, every row is
     * assumed to be as tall as the first visible child: top -30, header height 200, row height 100
     * and firstItem 3 give 30 + 200 + 300 = 530.
     */
    private int getContentScrollY() {
        int firstItem = getFirstVisiblePosition();
        int ResultY;
        if (firstItem < getHeaderViewsCount()) {
            ResultY = -headerView.getTop();
        } else {
            View firstItemView = getChildAt(0);
            int itemHeight = firstItemView.getHeight();
            int top = firstItemView.getTop();
            ResultY = -top + (headerView != null ? headerView.getHeight() : 0) + itemHeight * firstItem;
        }
        return ResultY;
    }

    public void setOnScrollDistanceChanged(OnScrollDistanceChanged onScrollDistanceChanged) {
        this.onScrollDistanceChanged = onScrollDistanceChanged;
    }

    @Override
    public void scrollListBy(int y) {
        // scrollListBy exists in AbsListView from API 19; older versions get a 100 ms smooth
        // scroll instead.
        if (Build.VERSION.SDK_INT >= 19) {
            super.scrollListBy(y);
        } else {
            smoothScrollBy(y, 100);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                interceptX = ev.getX();
                interceptY = ev.getY();
                // Each new gesture starts un-claimed; only a later move can set the flag.
                needIntercept = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float deltaX = Math.abs(ev.getX() - interceptX);
                float deltaY = Math.abs(ev.getY() - interceptY);
                // Once any move goes farther vertically than horizontally from the down point, the
                // flag stays set until the next down event.
                if (deltaY > deltaX) {
                    // 若Y方向滑动大于X方向，为上下滑动
                    needIntercept = true;
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set, the list intercepts and takes the rest of the gesture from its
        // children, even if the parent would not.
        boolean intercept = super.onInterceptTouchEvent(ev);
        // 拦截事件分发
        return intercept || needIntercept;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface OnScrollDistanceChanged {
        void onYDistanceChanged(int y);
    }
}
