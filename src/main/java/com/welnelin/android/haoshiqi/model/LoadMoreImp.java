/*
 * Contract for lists that report whether a given page can load more and expose their items.
 */
package com.welnelin.android.haoshiqi.model;

import java.util.ArrayList;

/**
 * 列表数据加载更多接口
 */

public interface LoadMoreImp<T> {
    boolean canloadMore(int page);
    ArrayList<T> getList();
}
