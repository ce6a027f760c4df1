/*
 * Draws a row of short horizontal bars, one per page of a ViewPager or LoopViewPager, and paints
 * the current page's bar in the selected colour. setViewPager builds both paints, registers the
 * view as the pager's page-change listener, reads the page count from the adapter and computes the
 * row's total width. onMeasure uses that width as its preferred width, and onDraw centres the row
 * within the measured width. Page callbacks fold raw positions into 0..count-1 and forward them to
 * an optional PageChangeListener. onPageSelected also stores the selected index for drawing.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.loopvp.LoopViewPager;

public class PageIndicator extends View implements ViewPager.OnPageChangeListener,
        LoopViewPager.OnPageChangeListener {
    // 半径
    public int radius = dip2px(getContext(), 3.5f);
    // 选中时的半径
    public int selectedRadius = dip2px(getContext(),3f);
    // 两个dot间的距离
    public int radiusPadding = 1;
    // 选中时的颜色
    public int selectedColor = Color.argb(0xFF,0xFE,0x01,0x37);
    // 未选中的颜色
    public int unselectedColor = Color.argb(0xFF,0xFF,0xFF,0xFF);
    // 间隔
    public int dotMargin = dip2px(getContext(),3f);
    // OnPageChangeListener
    public PageChangeListener onPageChangeListener;
    // 当前页面
    public int selectedPosition ;
    /**
     * Both paints are built only in setViewPager. Before that mCount is 0, so onDraw's loop draws
     * nothing and never touches them.
     */
    public Paint selectedPaint;
    public Paint unselectedPaint;
    public int paddingTop = dip2px(getContext(),15f);
    public int paddingBottom = dip2px(getContext(),15f);
    /**
     * Page count read from the pager's adapter. It is also the modulus used to fold positions, so
     * page callbacks need it to be non-zero.
     */
    public int mCount;
    public int viewWidth;
    /**
     * Preferred width of the whole row. It is computed only in setViewPager.
     */
    public int actualWidth;
    /**
     * Reused for every bar, so onDraw allocates no rectangles.
     */
    public RectF mRectF = new RectF();

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3.5dp at density 3 gives 10.5 +
     * 0.5 = 11.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * UNSPECIFIED takes the preferred size and EXACTLY takes the parent's size. AT_MOST caps the
     * preferred size: a preferred 88 under AT_MOST 300 gives 88.
     */
    private int getMeasurement(int measureSpec, int defaultMax) {
        int measure = defaultMax;
        int specSize = View.MeasureSpec.getSize(measureSpec);
        int specMode = View.MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                measure = defaultMax;
                break;
            case View.MeasureSpec.AT_MOST:
                measure = Math.min(defaultMax, specSize);
                break;
            case View.MeasureSpec.EXACTLY:
                measure = specSize;
                break;
            default:
                break;
        }
        return measure;
    }

    public int getDotMargin() {
        return dotMargin;
    }

    public PageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    /**
     * Returns this class's own field rather than the View padding, so setPadding on the View does
     * not change it.
     */
    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    public int getRadius() {
        return radius;
    }

    public int getRadiusPadding() {
        return radiusPadding;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSelectedRadius() {
        return selectedRadius;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the row: a measured width of 200px with an 88px row starts at 56px.
        int width = (viewWidth - actualWidth) / 2;
        int startX = width;
        int cY = paddingTop + radius;
        for (int i = 0; i < mCount; i++) {
            if (selectedPosition == i) {
                // Each bar is 4px tall (cY ± 2) and runs from 2px left of startX to startX + 2 ×
                // radius. Selected and unselected bars have the same shape and differ only in
                // paint.
                mRectF.set(startX - 2, cY - 2, startX + radius * 2, cY + 2);
                canvas.drawRect(mRectF, selectedPaint);
            } else {
                mRectF.set(startX - 2, cY - 2, startX + radius * 2, cY + 2);
                canvas.drawRect(mRectF, unselectedPaint);
            }
            // Step per bar: with radius 11, radiusPadding 1 and margin 9 it is 22 + 2 + 9 = 33px.
            startX += radius * 2 + radiusPadding * 2 + dotMargin;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height prefers two radii plus both paddings: at density 3 that is 22 + 45 + 45 = 112px.
        viewWidth = getMeasurement(widthMeasureSpec, actualWidth);
        int viewHeight = getMeasurement(heightMeasureSpec, radius * 2 + paddingTop + paddingBottom);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int newPosition = (state % mCount + mCount) % mCount;
        if (onPageChangeListener != null) {
            // The state is forwarded unchanged, and a redraw is posted only when a listener is
            // set.
            onPageChangeListener.onPageScrollStateChanged(state);
            postInvalidate();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Folds even negative positions into range: with 3 pages, 7 becomes 1 and -1 becomes 2. A
        // redraw is posted only when a listener is set.
        int newPosition = (position % mCount + mCount) % mCount;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(newPosition, positionOffset,
                    positionOffsetPixels);
            postInvalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // onDraw compares this folded index against each bar. The redraw below is posted even
        // without a listener.
        selectedPosition = (position % mCount + mCount) % mCount;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(selectedPosition);
        }
        postInvalidate();
    }

    /**
     * Takes dp. invalidate only redraws: actualWidth is recomputed only in setViewPager, so call
     * the size setters before it.
     */
    public void setDotMargin(int marginDp) {
        this.dotMargin = dip2px(getContext(),marginDp);
        invalidate();
    }

    public void setOnPageChangeListener(PageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void setPaddingBottom(int paddingHeight) {
        this.paddingBottom = dip2px(getContext(),paddingHeight);
        invalidate();
    }

    public void setPaddingTop(int paddingHeight) {
        this.paddingTop = dip2px(getContext(),paddingHeight);
        invalidate();
    }

    public void setRadius(int radiusDp) {
        this.radius = dip2px(getContext(),radiusDp);
        invalidate();
    }

    public void setRadiusPadding(int radiusPadding) {
        this.radiusPadding = radiusPadding;
        invalidate();
    }

    /**
     * Only the field changes. The paints take their colours in setViewPager, so set colours before
     * calling it.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        invalidate();
    }

    public void setSelectedRadius(int selectedRadius) {
        this.selectedRadius = selectedRadius;
        invalidate();
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
        invalidate();
    }

    /**
     * The pager needs its adapter already set, since the count is read through getAdapter(). Any
     * other ViewGroup type leaves mCount unchanged.
     */
    public void setViewPager(ViewGroup viewPager) {
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setStyle(Paint.Style.FILL);
        // The copy keeps the anti-alias flag and fill style, and only the colour is changed.
        unselectedPaint = new Paint(selectedPaint);
        unselectedPaint.setColor(unselectedColor);
        if (viewPager instanceof ViewPager) {
            ViewPager pager = (ViewPager) viewPager;
            pager.setOnPageChangeListener(this);
            mCount = pager.getAdapter().getCount();
        } else if (viewPager instanceof LoopViewPager) {
            LoopViewPager pager = (LoopViewPager) viewPager;
            pager.setOnPageChangeListener(this);
            mCount = pager.getAdapter().getCount();
        }
        // For example, radius 11px, 3 pages, margin 9px and radiusPadding 1px give
        // 11 * 2 * 3 + (9 + 1 * 2) * 2 = 88px.
        actualWidth = radius * 2 * mCount + (dotMargin + radiusPadding * 2) * (mCount - 1);
        invalidate();
    }


    /**
     * The scrolled and selected callbacks receive positions already folded into 0..count-1.
     */
    public static interface PageChangeListener {
        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }
}
