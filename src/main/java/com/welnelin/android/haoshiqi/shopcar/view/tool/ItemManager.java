/*
 * Contract for editing a BaseRecyclerAdapter's rows: adding, removing, replacing, looking up, and
 * mapping between data indexes and adapter positions. ItemManageImpl implements it over the
 * adapter's data list.
 */
package com.welnelin.android.haoshiqi.shopcar.view.tool;

import com.welnelin.android.haoshiqi.shopcar.view.BaseRecyclerAdapter;

import java.util.List;

/**
 * Changes the rows of a BaseRecyclerAdapter and tells the adapter what moved.
 */
public interface ItemManager<T> {

    void addItem(T item);

    void addItem(int position, T item);

    void addItems(List<T> items);

    void addItems(int position, List<T> items);

    void removeItem(T item);

    void removeItem(int position);

    void removeItems(List<T> items);

    void replaceItem(int position, T item);

    void replaceAllItem(List<T> items);

    T getItem(int position);

    int getItemPosition(T item);

    /**
     * dataToItemPosition and itemToDataPosition must undo each other, because removeItem(T) maps a
     * data index out and removeItem(int) maps it back.
     */
    int dataToItemPosition(int dataPosition);

    int itemToDataPosition(int itemPosition);

    void notifyDataChanged();

    BaseRecyclerAdapter<T> getAdapter();

    void setAdapter(BaseRecyclerAdapter<T> adapter);
}
