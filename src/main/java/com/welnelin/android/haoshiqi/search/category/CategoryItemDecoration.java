/*
 * Gives every item in a RecyclerView the same inset on all four sides, read once from the half
 * vertical margin dimension when the decoration is created.
 */
package com.welnelin.android.haoshiqi.search.category;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;

public class CategoryItemDecoration extends RecyclerView.ItemDecoration {
    private int padding = ResourceUtils.getDimen(R.dimen.activity_vertical_margin_half);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(padding, padding, padding, padding);
    }
}
