/*
 * Draws a short, horizontally centred rounded track with a coloured thumb that shows how far a
 * linked horizontal scroll view, RecyclerView or ViewPager has scrolled. onMeasure sets the thumb
 * length from the content or page count and places the track. The listeners installed by the set
 * methods update the thumb offset mStartX and redraw, and onDraw paints the track, then the thumb.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.widget.ObservableHorizontalScrollView;

/**
 * 滚动条
 */

public class CategoryScrollBar extends View {
    // 底色
    public static final int BG_COLOR = Color.argb(0xFF, 0xCC, 0xCC, 0xCC);
    // 滚动条颜色
    public static final int BAR_COLOR = Color.argb(0xFF, 0xFE, 0x01, 0x37);

    // 背景线的长度
    public int mLineWidth = 10;
    /**
     * Radius unit of the rounded ends; init replaces both this and the track length with dp-based
     * values.
     */
    public int mCircleSize = 1;

    public RecyclerView recyclerView;
    public Paint mPaint;
    public int mWidth;
    public int mHeight;
    public float mXPos, mYPos;
    /**
     * Thumb offset from the left end of the track, in pixels.
     */
    public float mStartX = 0;
    public RectF mRectF;

    // 滚动条的长度
    public float mLine2Width = 0;

    public ObservableHorizontalScrollView mHorizontalScrollView;
    public ViewPager mViewPager;

    public CategoryScrollBar(Context context) {
        super(context);
        init(context);
    }

    public CategoryScrollBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryScrollBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CategoryScrollBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
        mLineWidth = DipUtil.dpToPx(context, 32);
        mCircleSize = DipUtil.dpToPx(context, 0.8f);
    }

    /**
     * Draws a bar from start to end with c = mCircleSize: two end circles of radius 2c centred at
     * yPos - c, plus a rectangle from yPos - 3c to yPos + c. The circles and the rectangle
     * therefore share the same top and bottom.
     */
    private void drawLine(Canvas canvas, float yPos, float start, float end, Paint paint) {
        canvas.drawCircle(start + mCircleSize, yPos - mCircleSize, mCircleSize * 2, paint);
        canvas.drawCircle(end - mCircleSize, yPos - mCircleSize, mCircleSize * 2, paint);
        mRectF.set(start + mCircleSize, (int) (yPos - mCircleSize * 3), end - mCircleSize, (int) (yPos + mCircleSize));
        canvas.drawRect(mRectF, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(BG_COLOR);
        drawLine(canvas, mYPos, mXPos, mXPos + mLineWidth, mPaint);

        mPaint.setColor(BAR_COLOR);
        drawLine(canvas, mYPos, mXPos + mStartX, mXPos + mStartX + mLine2Width, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
        // 滚动条长度
        if (mHorizontalScrollView != null) {
            // The thumb length is the track length times this view's width over the content width,
            // e.g. 96 * 1080 / 2160 = 48.
            mLine2Width = mLineWidth * 1.0f / (getViewWidth() * 1.0f / mWidth);
        }

        if (mViewPager != null) {
            int count = mViewPager.getAdapter().getCount();
            if (count > 0) {
                // With a ViewPager the thumb is one page's share of the track; both operands are
                // ints, so 96 over 5 pages gives 19.
                mLine2Width = mLineWidth / count;
            }
        }

        // 设置位置
        mXPos = (int) ((mWidth - mLineWidth) * 0.5);
        mYPos = mHeight / 2.0f;
    }

    /**
     * The content width is the measured width of the scroll view's first RecyclerView child, or 0
     * when there is none.
     */
    private int getViewWidth() {
        if (mHorizontalScrollView == null) {
            return 0;
        }
        int count = mHorizontalScrollView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mHorizontalScrollView.getChildAt(i);
            if (view instanceof RecyclerView) {
                return view.getMeasuredWidth();
            }
        }
        return 0;
    }

    public void setHorizontalScrollView(ObservableHorizontalScrollView scrollView) {
        this.mHorizontalScrollView = scrollView;
        scrollView.setOnScrollChangeListener(new ObservableHorizontalScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldX, int oldY) {
                int width = v.getWidth();
                // Maps scroll distance onto thumb travel: with track 96, thumb 48, content 2160,
                // viewport 1080 and scrollX 540, the offset is 48 / 1080 * 540 = 24.
                mStartX = (mLineWidth - mLine2Width) * 1.0f / (getViewWidth() - width) * scrollX;
                CategoryScrollBar.this.invalidate();
            }
        });
    }

    public void setRecyclerView(RecyclerView mRecyclerView) {
        this.recyclerView = mRecyclerView;
        // Updates only when the scroll state changes, not on every scrolled frame, and uses the
        // RecyclerView's reported horizontal offset.
        this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int width = recyclerView.getWidth();
                mStartX = (mLineWidth - mLine2Width) * 1.0f / (getViewWidth() - width) * recyclerView.computeHorizontalScrollOffset();
                CategoryScrollBar.this.invalidate();
            }
        });
    }

    public void setViewPage(ViewPager viewPage) {
        this.mViewPager = viewPage;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The offset moves one page share per selected page, e.g. page 2 of 5 on a 96 px
                // track gives 19 * 2 = 38.
                mStartX = mLineWidth / viewPage.getAdapter().getCount() * i;
                CategoryScrollBar.this.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Lets a caller place the thumb directly, then redraws.
     */
    public void setStartX(float startX) {
        mStartX = startX;
        invalidate();
    }
}
