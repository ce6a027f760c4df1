/*
 * Three modes for how far a tree list starts expanded.
 */
package com.welnelin.android.haoshiqi.shopcar.view.base;

public enum TreeRecyclerType {
    /**
     * 展开所有
     */
    SHOW_ALL,

    SHOW_EXPAND,

    /**
     * 默认展开
     */
    SHOW_DEFAULT,
}
