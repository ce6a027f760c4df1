/*
 * Reserves one pixel after each item and paints it in the line_divider color. getItemOffsets makes
 * room below each child (vertical) or to its right (otherwise), and onDraw fills that same strip,
 * beginning just past the child's margin. Any orientation other than VERTICAL is treated as
 * horizontal.
 */
package com.welnelin.android.haoshiqi.base.ui.view.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;

/**
 * A 1px line between the rows of a list (orientation 1, vertical) or between its columns (0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Raw pixels, not scaled by density.
     */
    private final int size = 1;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(ContextCompat.getColor(context, R.color.line_divider));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            // Every item gets the gap, including the last, so a line also follows the final row.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Decoration onDraw runs before the children are drawn, so the lines sit beneath the
        // items.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                // Example: with a child bottom at 100 and bottomMargin 8, the line covers y 108 to
                // 109, the strip reserved in getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;
                // Spans the list's width inside its padding, not the child's width.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                // Columns get a vertical line from the list's top padding to its bottom padding.
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
