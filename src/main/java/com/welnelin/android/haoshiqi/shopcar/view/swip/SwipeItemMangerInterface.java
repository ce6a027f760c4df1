/*
 * Implemented by SwipeWrapper, which hands itself to each SwipeItem so that a row can close open
 * menus.
 */
package com.welnelin.android.haoshiqi.shopcar.view.swip;

import java.util.List;

/**
 * Keeps track of the swipe rows that are open.
 */
public interface SwipeItemMangerInterface {

    void closeAllItems();

    void closeAllExcept(SwipeLayout layout);

    List<SwipeLayout> getOpenLayouts();
}
