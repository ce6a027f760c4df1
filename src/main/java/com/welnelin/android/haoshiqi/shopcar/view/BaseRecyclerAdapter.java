/*
 * Base RecyclerView adapter that keeps its rows in a list made on first use and sends every
 * adapter position through an ItemManager before using it. Layout ids double as view types, so
 * onCreateViewHolder can inflate the type directly. Click and long-click listeners are set once
 * per holder and report the mapped data position at the moment of the tap. The ItemManager
 * defaults to an ItemManageImpl over this adapter unless setItemManager supplies another.
 */
package com.welnelin.android.haoshiqi.shopcar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;
import com.welnelin.android.haoshiqi.shopcar.view.tool.ItemManageImpl;
import com.welnelin.android.haoshiqi.shopcar.view.tool.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a plain list of rows. The subclass gives each row's layout from its data position
 * in getLayoutId(position); that layout id is the row's view type, inflated for new holders. Rows
 * are changed through the ItemManager.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public List<T> mDatas;
    public ItemManager<T> mItemManager;
    public OnItemClickListener mOnItemClickListener;
    public OnItemLongClickListener mOnItemLongClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id that getLayoutId returned, so it is inflated as is; with
        // attachToRoot false, RecyclerView stays in charge of adding the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Listeners are attached here rather than on bind, so each holder gets them only once.
        // They read the position at each tap, so a recycled holder still reports its current row.
        onBindViewHolderClick(holder, holder.itemView);
        return holder;
    }

    /**
     * Sets the row's click listeners once, when its holder is made. The listeners report the data
     * position.
     */
    public void onBindViewHolderClick(@NonNull final ViewHolder holder, View clickView) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The layout position is read at click time and mapped through checkPosition,
                    // so the listener gets a data position.
                    mOnItemClickListener.onItemClick(holder, checkPosition(holder.getLayoutPosition()));
                }
            }
        });
        clickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    return mOnItemLongClickListener.onItemLongClick(holder, checkPosition(holder.getLayoutPosition()));
                }
                // Returning false leaves the long press unconsumed, so with no long-click listener
                // set the touch can still end as a normal click.
                return false;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the adapter position first, so getLayoutId receives a data position rather than the
        // raw adapter position.
        return getLayoutId(checkPosition(position));
    }

    @Override
    public int getItemCount() {
        return getDatas().size();
    }

    public boolean isEmptyAdapter() {
        return getItemCount() == 0;
    }

    /**
     * Maps an adapter position to a data position.
     */
    public int checkPosition(int position) {
        return getItemManager().itemToDataPosition(position);
    }

    public List<T> getDatas() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        // A null list is ignored and the current rows are kept, while an empty list clears them.
        // The rows are copied into the adapter's own list and nothing is notified, so the caller
        // must refresh the view.
        if (datas == null) {
            return;
        }
        getDatas().clear();
        getDatas().addAll(datas);
    }

    public T getData(int position) {
        // Out-of-range positions, -1 included, give null instead of throwing.
        if (position >= 0 && position < getDatas().size()) {
            return getDatas().get(position);
        }
        return null;
    }

    /**
     * 0 lets the grid use its full width.
     */
    public int getItemSpanSize(int position, int maxSpanSize) {
        // Returns the full span by default, so in a grid each row fills its own line unless a
        // subclass splits it.
        return maxSpanSize;
    }

    public ItemManager<T> getItemManager() {
        // Created on first use over this adapter; setItemManager can replace it at any time.
        if (mItemManager == null) {
            mItemManager = new ItemManageImpl<>(this);
        }
        return mItemManager;
    }

    public void setItemManager(ItemManager<T> itemManager) {
        mItemManager = itemManager;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public abstract int getLayoutId(int viewType);

    public interface OnItemClickListener {
        void onItemClick(ViewHolder viewHolder, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ViewHolder viewHolder, int position);
    }
}
