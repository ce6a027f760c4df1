/*
 * Edits the list that the adapter's getDatas returns, in place, and then sends the matching
 * RecyclerView notification. Data indexes and adapter positions are converted through
 * dataToItemPosition and itemToDataPosition, which are identity here; a subclass whose positions
 * differ from its data indexes can override both, and every add, remove and replace follows that
 * mapping. Null items and empty lists are ignored.
 */
package com.welnelin.android.haoshiqi.shopcar.view.tool;

import com.welnelin.android.haoshiqi.shopcar.view.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on the adapter's own data list and notifies the adapter with the matching range calls.
 */
public class ItemManageImpl<T> implements ItemManager<T> {

    private BaseRecyclerAdapter<T> mAdapter;

    public ItemManageImpl(BaseRecyclerAdapter<T> adapter) {
        mAdapter = adapter;
    }

    private List<T> getDatas() {
        return mAdapter.getDatas();
    }

    @Override
    public void addItem(T item) {
        if (item == null) {
            return;
        }
        getDatas().add(item);
        // The notice goes out after the add, with the new last index mapped to a row position.
        mAdapter.notifyItemInserted(dataToItemPosition(getDatas().size() - 1));
    }

    @Override
    public void addItem(int position, T item) {
        if (item == null) {
            return;
        }
        // Clamped so that a bad index inserts at an end instead of throwing: -3 becomes 0, and 99
        // in a list of 5 becomes 5.
        position = Math.max(0, Math.min(position, getDatas().size()));
        getDatas().add(position, item);
        mAdapter.notifyItemInserted(dataToItemPosition(position));
    }

    @Override
    public void addItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Read before addAll, because this becomes the index of the first new item.
        int start = getDatas().size();
        getDatas().addAll(items);
        mAdapter.notifyItemRangeInserted(dataToItemPosition(start), items.size());
    }

    @Override
    public void addItems(int position, List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        position = Math.max(0, Math.min(position, getDatas().size()));
        getDatas().addAll(position, items);
        mAdapter.notifyItemRangeInserted(dataToItemPosition(position), items.size());
    }

    @Override
    public void removeItem(T item) {
        // indexOf matches by equals, so only the first equal item is removed.
        int position = getDatas().indexOf(item);
        if (position >= 0) {
            // Mapped to an item position because removeItem(int) takes one and maps it back to a
            // data index.
            removeItem(dataToItemPosition(position));
        }
    }

    /**
     * position is an adapter (item) position, as a holder reports it.
     */
    @Override
    public void removeItem(int position) {
        int dataPosition = itemToDataPosition(position);
        // A position that maps outside the data is ignored and nothing is notified.
        if (dataPosition < 0 || dataPosition >= getDatas().size()) {
            return;
        }
        getDatas().remove(dataPosition);
        mAdapter.notifyItemRemoved(position);
    }

    @Override
    public void removeItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // removeAll drops every element equal to any given item. The copy keeps the list being
        // checked separate from the list being changed, which matters when items is the data list
        // itself. The removed positions are not tracked, hence the full refresh.
        getDatas().removeAll(new ArrayList<>(items));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void replaceItem(int position, T item) {
        // Unlike removeItem(int), this position is a data index and is checked before any mapping.
        if (position < 0 || position >= getDatas().size()) {
            return;
        }
        getDatas().set(position, item);
        mAdapter.notifyItemChanged(dataToItemPosition(position));
    }

    /**
     * Goes through the adapter's setDatas, so an adapter that lays out a tree builds its rows from
     * the given items. They are copied first, so items may be the list the adapter already holds.
     */
    @Override
    public void replaceAllItem(List<T> items) {
        List<T> copy = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        mAdapter.setDatas(copy);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        // A position out of range gives null instead of throwing.
        if (position < 0 || position >= getDatas().size()) {
            return null;
        }
        return getDatas().get(position);
    }

    @Override
    public int getItemPosition(T item) {
        return getDatas().indexOf(item);
    }

    @Override
    public int dataToItemPosition(int dataPosition) {
        return dataPosition;
    }

    @Override
    public int itemToDataPosition(int itemPosition) {
        return itemPosition;
    }

    @Override
    public void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public BaseRecyclerAdapter<T> getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(BaseRecyclerAdapter<T> adapter) {
        mAdapter = adapter;
    }
}
