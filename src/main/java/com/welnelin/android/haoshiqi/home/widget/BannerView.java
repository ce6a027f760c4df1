/*
 * Shows a paged banner strip built from a list of Banner items, with a dot indicator, optional
 * side-peeking carousel padding, timed auto scrolling and item click callbacks. The pager and
 * indicator are looked up from the inflated children in onFinishInflate, so setData and
 * setDuration need inflation to have happened first. setData stores the list, builds a
 * BannerAdapter through initUI and then turns looping on or off by item count. dispatchTouchEvent
 * pauses auto scrolling while a finger is down and resumes it on release, and start and stop let
 * the host do the same.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.model.Banner;
import com.welnelin.android.haoshiqi.home.model.ImageInfo;
import com.welnelin.android.loopvp.AutoScrollViewPager;
import com.welnelin.android.loopvp.BaseLoopPageAdapter;

import java.util.ArrayList;

public class BannerView extends RelativeLayout {

    public Context context;

    public static final int SELECTED_COLOR = Color.argb(0xFF, 0xFE, 0x01, 0x37);
    public static final int UNSELECTED_COLOR = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
    public AutoScrollViewPager viewPager;
    public PageIndicator pageIndex; // 引导原点
    public ArrayList<Banner> bannerList;
    public boolean isAutoPlay = true; // 是否自动播放
    public OnItemClickListener listener;
    /**
     * Touch point of the last ACTION_DOWN, compared with each ACTION_MOVE to tell vertical drags
     * from horizontal ones.
     */
    public int downX, downY;
    /**
     * Set by setCarouselPadding; with a nonzero padding it makes pages show their neighbours and
     * load rounded images at a reduced width.
     */
    public boolean carousel = false;//是否需要支持轮播效果
    public int paddingLeft;
    public int paddingRight;

    public BannerView(Context context) {
        this(context, null);
        this.context = context;
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * Returns false and turns looping off when there is nothing to show, so setData then leaves
     * the indicator as it was; otherwise it installs a fresh adapter over bannerList, binds the
     * indicator to the pager and selects the first dot.
     */
    private boolean initUI(Context context) {

        if (bannerList == null || bannerList.isEmpty()) {
            viewPager.setLoopEnable(false);
            return false;
        }

        BannerAdapter adapter = new BannerAdapter(context, bannerList);
        viewPager.setAdapter(adapter);
        pageIndex.setViewPager(viewPager);
        pageIndex.setSelectedPosition(0);
        return true;
    }

    /**
     * 设置是否自动轮播
     *
     * @param autoPlay true:轮播，默认为自动轮播
     */
    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    /**
     * 是否支持轮播
     */
    public void setCarouselPadding(int paddingLeft, int paddingRight) {
        // The values are stored even when the pager does not exist yet, so onFinishInflate can
        // apply them later; if the pager already exists they take effect at once.
        this.carousel = true;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        if (viewPager == null) return;
        try {
            viewPager.setClipToPadding(false);
            viewPager.setPadding(paddingLeft, 0, paddingRight, 0);
            viewPager.setPageMargin(10);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setData(ArrayList<Banner> data, int barnnerDelay) {
        this.bannerList = data;
        if (initUI(context)) {
            viewPager.setLoopEnable(isAutoPlay);
            if (data != null && data.size() > 1) {
                if (isAutoPlay) {
                    pageIndex.setVisibility(View.VISIBLE);
                    viewPager.setLoopEnable(true);
                    if (barnnerDelay > 0) {
                        // The delay is in seconds, so 3 becomes 3000 ms; zero or a negative value
                        // keeps the pager's current interval.
                        viewPager.setInterval(barnnerDelay * 1000);
                    }
                    viewPager.startAutoScroll();
                }
            } else {
                // With a single banner there is no other page to move to, so looping is off and
                // the dots are hidden.
                viewPager.setLoopEnable(false);
                pageIndex.setVisibility(View.GONE);
            }
        }
    }

    public void setDuration(double duration) {
        viewPager.setAutoScrollDurationFactor(duration);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from taking the gesture at first contact, and pauses auto
                // scrolling while the finger is down.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                this.downX = (int) ev.getX();
                this.downY = (int) ev.getY();
                viewPager.stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                int deltaX = Math.abs(moveX - downX);// 单次滑动的x轴距离
                int deltaY = Math.abs(moveY - downY);// 单次滑动y轴距离
                // Example: a press at (100, 100) that moves to (110, 140) gives deltaX 10 and
                // deltaY 40, so the parent may intercept and scroll vertically; a mostly sideways
                // drag keeps the gesture in the banner.
                if (deltaY > deltaX) {// 上下滑动
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Auto scrolling resumes on release or cancel only when it is enabled and there
                // are at least two banners.
                if (isAutoPlay && bannerList != null && bannerList.size() > 1) {
                    viewPager.startAutoScroll();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isAutoPlay && bannerList != null && bannerList.size() > 1) {
                    viewPager.startAutoScroll();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFinishInflate() {
        // Skipped in the layout editor preview, where the child lookups and pager setup do not
        // run.
        if (!isInEditMode()) {//AS的图形显示编辑器
            viewPager = findViewById(R.id.loop_view);
            viewPager.setFocusable(true);
            // Applies carousel padding that setCarouselPadding stored before inflation.
            if (carousel && (paddingLeft > 0 || paddingRight > 0)) {
                viewPager.setClipToPadding(false);
                viewPager.setPadding(paddingLeft, 0, paddingRight, 0);
                viewPager.setPageMargin(10);
            }
            pageIndex = findViewById(R.id.loop_indicator);
            pageIndex.setDotMargin(5);
            pageIndex.setPaddingBottom(6);

            pageIndex.setSelectedColor(SELECTED_COLOR);
            pageIndex.setUnselectedColor(UNSELECTED_COLOR);
        }
        super.onFinishInflate();
    }

    public class BannerAdapter extends BaseLoopPageAdapter<Banner> implements
            OnClickListener {
        public BannerAdapter(Context context, ArrayList<Banner> bannerData) {
            super(context, bannerData);
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            // Wraps any position, negative ones included, into 0..getCount()-1 before indexing
            // bannerData; with a count of 3, position -1 gives (-1 + 3) % 3 = 2 and position 7
            // gives 1.
            int realPos = (position % getCount() + getCount()) % getCount();
            ImageInfo info = bannerData.get(realPos).getImage();
            SimpleImageView image = new SimpleImageView(context);
            image.setOnClickListener(this);
            parent.addView(image);
            image.setImageResource(R.drawable.banner_default_pic);
            if (carousel && (paddingLeft > 0 || paddingRight > 0)) {
                // The image width is the screen width minus both side paddings, e.g. 1080 - 40 -
                // 40 = 1000 px.
                int width = context.getResources().getDisplayMetrics().widthPixels - paddingLeft - paddingRight;
                image.setRoundAnimImageURI(info.getUrl(), info.getWidth(), info.getHeight(), width);
            } else {
                image.setAnimImageURI(info.getUrl(), info.getWidth(), info.getHeight());
            }
            return image;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The index comes from the indicator's selected position, not from the clicked
                // view. It is wrapped the same way as in instantiateItem and checked against the
                // data size before the listener gets it.
                int pos = (pageIndex.getSelectedPosition() % getCount() + getCount()) % getCount();
                if (pos < bannerData.size()) {
                    listener.onItemClick(pos);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * start and stop do nothing when auto play is off, when there are no banners, or when the view
     * has not been inflated yet.
     */
    public void start() {
        if (isAutoPlay) {
            if (bannerList == null || bannerList.isEmpty() || viewPager == null) {
                return;
            }
            viewPager.startAutoScroll();
        }
    }

    public void stop() {
        if (isAutoPlay) {
            if (bannerList == null || bannerList.isEmpty() || viewPager == null) {
                return;
            }
            viewPager.stopAutoScroll();
        }
    }

}
