/*
 * Makes room only before items at adapter position 1 and later, so the first item has no gap above
 * it and the last none after it. Nothing is drawn, so whatever is behind the list shows in the
 * gap.
 */
package com.welnelin.android.haoshiqi.base.ui.view.divider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An empty gap of 10dp between the rows of a list (orientation 1, vertical) or its columns (0),
 * letting the background show between cards.
 */
public class DividerSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int space;

    public DividerSpaceItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Turns 10dp into pixels with rounding: density 2.75 gives 27.5 + 0.5 = 28.
        this.space = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 0 gets no gap, and neither does -1 (NO_POSITION), which a view no longer tied
        // to the adapter reports.
        if (position <= 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Uses DividerItemDecoration's VERTICAL constant; any other value gives a gap on the left.
        if (orientation == DividerItemDecoration.VERTICAL) {
            outRect.set(0, space, 0, 0);
        } else {
            outRect.set(space, 0, 0, 0);
        }
    }
}
