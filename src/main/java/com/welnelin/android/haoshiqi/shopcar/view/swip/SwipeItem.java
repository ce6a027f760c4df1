package com.welnelin.android.haoshiqi.shopcar.view.swip;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;

/**
 * A row that a swipe opens to show a menu layout behind it.
 */
public interface SwipeItem {

    /**
     * The menu layout shown under the row when it is swiped open.
     */
    @LayoutRes
    int getSwipeLayoutId();

    /**
     * The edge the menu lies at.
     */
    SwipeLayout.DragEdge getDragEdge();

    /**
     * Binds the menu's views; the manager closes open rows.
     */
    void onBindSwipeView(@NonNull ViewHolder holder, int position, SwipeItemMangerInterface swipeManger);

    /**
     * Called when the row has been swiped open.
     */
    void openCallback();
}
