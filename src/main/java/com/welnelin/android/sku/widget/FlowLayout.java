/*
 * onMeasure measures every visible child, breaks them into rows against the width left after
 * padding, and records each row's first child index and height in rowStarts and rowHeights.
 * onLayout then walks the children again and places them from those lists, so it relies on the
 * children being the same as at the last measure. visibleRows decides both the measured height and
 * which rows get placed. Every setter requests a layout, so a change shows on the next pass.
 */
package com.welnelin.android.sku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right, wrapping to a new row when a child does not fit.
 * childSpacing is the gap between children of a row, rowSpacing the gap between rows.
 * At most maxRows rows are shown; while not opened only the first row is shown. Children of the
 * rows not shown are laid out empty.
 */
public class FlowLayout extends ViewGroup {
    private int childSpacing;
    private int rowSpacing;
    /**
     * Applies only while opened.
     */
    private int maxRows = Integer.MAX_VALUE;
    private boolean opened = true;
    /**
     * The row count from the last measure; it is 0 before the first measure and when no child is
     * visible.
     */
    private int rowCount;
    private OnFlowEventListener onFlowEventListener;
    /** Index of the first child of each row, from the last measure. */
    private final List<Integer> rowStarts = new ArrayList<>();
    /**
     * The tallest child of each row, in the same order as rowStarts.
     */
    private final List<Integer> rowHeights = new ArrayList<>();

    /**
     * Told each time the measure pass starts another row.
     */
    public static class OnFlowEventListener {
        /**
         * Called inside onMeasure for every row after the first, on every measure pass.
         */
        public void onNexRow() {
        }
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChildSpacing(int childSpacing) {
        this.childSpacing = childSpacing;
        requestLayout();
    }

    public void setRowSpacing(int rowSpacing) {
        this.rowSpacing = rowSpacing;
        requestLayout();
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
        requestLayout();
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        requestLayout();
    }

    public void setOnFlowEventListener(OnFlowEventListener onFlowEventListener) {
        this.onFlowEventListener = onFlowEventListener;
    }

    /**
     * Whether the children need more than one row (so the layout can be opened or collapsed).
     */
    public boolean hasMoreRows() {
        // Based on the last measure, so it is false until the layout has been measured.
        return rowCount > 1;
    }

    public boolean isExpandable() {
        return hasMoreRows();
    }

    public boolean canCollapse() {
        return hasMoreRows();
    }

    private int visibleRows() {
        // For example, with rowCount 4 and maxRows 3, open gives 3 and closed gives 1; with
        // rowCount 0 both give 0.
        return Math.min(opened ? maxRows : 1, rowCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width means no wrapping, so all children go on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        rowStarts.clear();
        rowHeights.clear();
        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild takes the parent's padding off the spec; child margins are counted
            // neither here nor when placing.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The first visible child starts row 0 whatever its width, so a child wider than the
            // line still gets a row.
            if (rowStarts.isEmpty()) {
                rowStarts.add(i);
                lineWidth = cw;
                lineHeight = ch;
            } else if (lineWidth + childSpacing + cw > maxLineWidth) {
                rowHeights.add(lineHeight);
                widest = Math.max(widest, lineWidth);
                rowStarts.add(i);
                lineWidth = cw;
                lineHeight = ch;
                if (onFlowEventListener != null) {
                    onFlowEventListener.onNexRow();
                }
            } else {
                lineWidth += childSpacing + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // Closes the last row, which the loop leaves open.
        if (!rowStarts.isEmpty()) {
            rowHeights.add(lineHeight);
            widest = Math.max(widest, lineWidth);
        }
        rowCount = rowStarts.size();

        int height = 0;
        int rows = visibleRows();
        // Spacing counts only between rows: three rows of 40 with spacing 8 give 136.
        for (int r = 0; r < rows; r++) {
            height += rowHeights.get(r);
            if (r > 0) {
                height += rowSpacing;
            }
        }
        // EXACTLY takes the given width, AT_MOST takes the widest row plus padding capped at the
        // given size, and UNSPECIFIED takes the widest row plus padding.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(widest + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        // Only the visible rows count toward the height.
        int measuredHeight = Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        // resolveSize caps the height at an AT_MOST size and replaces it with an EXACTLY one.
        setMeasuredDimension(measuredWidth, resolveSize(measuredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int rows = visibleRows();
        int count = getChildCount();
        int top = getPaddingTop();
        // -1 means no row start has been reached yet.
        int row = -1;
        int left = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A new row begins when this child is the next recorded row start. GONE children are
            // skipped here just as in onMeasure, so the indexes line up.
            if (row + 1 < rowStarts.size() && rowStarts.get(row + 1) == i) {
                if (row >= 0) {
                    // Moves down by the previous row's height plus the row spacing.
                    top += rowHeights.get(row) + rowSpacing;
                }
                row++;
                left = getPaddingLeft();
            }
            if (row < 0 || row >= rows) {
                // A zero-size layout hides children of rows beyond visibleRows without removing
                // them.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            child.layout(left, top, left + cw, top + ch);
            left += cw + childSpacing;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children get MarginLayoutParams by default, from XML and when other params are
        // converted; checkLayoutParams accepts only those.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
