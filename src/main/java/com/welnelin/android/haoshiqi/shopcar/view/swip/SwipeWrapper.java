/*
 * Decorates a BaseRecyclerAdapter. View types, item count, binding and ordinary holders all come
 * from the wrapped adapter, and an observer on that adapter re-sends each of its change notices to
 * this adapter's own observers. getItemViewType records a SwipeItem seen at each view type.
 * onCreateViewHolder uses that record to inflate the menu layout and the row layout, taking the
 * view type as the layout id, into a SwipeLayout. Each SwipeLayout's listener keeps mOpenLayouts
 * in step with the rows and closes the other rows when one starts to open.
 */
package com.welnelin.android.haoshiqi.shopcar.view.swip;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.shopcar.view.BaseRecyclerAdapter;
import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter so that rows whose data is a {@link SwipeItem} sit in a {@link SwipeLayout}
 * over their menu layout. Everything else goes to the wrapped adapter, and its changes are passed
 * on to the list. At most one row stays open.
 */
public class SwipeWrapper extends RecyclerView.Adapter<ViewHolder> implements SwipeItemMangerInterface {

    private final BaseRecyclerAdapter mAdapter;
    /**
     * Row layout id to the swipe item that last used it, to build new holders of that type.
     */
    private final SparseArray<SwipeItem> mSwipeTypes = new SparseArray<>();
    private final List<SwipeLayout> mOpenLayouts = new ArrayList<>();

    public SwipeWrapper(@NonNull BaseRecyclerAdapter adapter) {
        mAdapter = adapter;
        // Without this observer, changes made through the wrapped adapter would never reach the
        // list that shows this wrapper.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    public BaseRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapped adapter's type is returned unchanged, so both adapters agree on the types.
        int viewType = mAdapter.getItemViewType(position);
        Object data = mAdapter.getData(mAdapter.checkPosition(position));
        if (data instanceof SwipeItem) {
            // The latest SwipeItem seen at a type replaces any earlier one. RecyclerView asks for
            // a position's type before creating a holder for it, so the entry exists by the time
            // onCreateViewHolder runs.
            mSwipeTypes.put(viewType, (SwipeItem) data);
        }
        return viewType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SwipeItem swipeItem = mSwipeTypes.get(viewType);
        if (swipeItem == null) {
            // Types never seen with a SwipeItem get the wrapped adapter's own holder.
            return mAdapter.onCreateViewHolder(parent, viewType);
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final SwipeLayout swipeLayout = new SwipeLayout(parent.getContext());
        // The width matches the list and the height follows the row content.
        swipeLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated against swipeLayout with attach set to false, so each layout keeps its own
        // layout params. The view type doubles as the row's layout id.
        View menu = inflater.inflate(swipeItem.getSwipeLayoutId(), swipeLayout, false);
        View content = inflater.inflate(viewType, swipeLayout, false);
        // The menu is added first because SwipeLayout takes the first child as the menu and the
        // last child as the surface.
        swipeLayout.addView(menu);
        swipeLayout.addView(content);
        swipeLayout.setDragEdge(swipeItem.getDragEdge());
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // The contains check keeps the list free of duplicates if onOpen fires again for
                // the same layout.
                if (!mOpenLayouts.contains(layout)) {
                    mOpenLayouts.add(layout);
                }
                // The tag is the data set in onBindViewHolder, so openCallback goes to the item
                // the holder shows now, not the one it was created for.
                if (layout.getTag() instanceof SwipeItem) {
                    ((SwipeItem) layout.getTag()).openCallback();
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {
                mOpenLayouts.remove(layout);
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                // This fires as soon as the row leaves Close, so other rows start closing while
                // this one is still being dragged.
                closeAllExcept(layout);
            }
        });
        ViewHolder holder = new ViewHolder(swipeLayout);
        // The click wiring is given the content view, which is the surface, rather than the whole
        // SwipeLayout.
        mAdapter.onBindViewHolderClick(holder, content);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The wrapped adapter binds first, and the swipe state is then reset on top of that
        // binding.
        mAdapter.onBindViewHolder(holder, position);
        Object data = mAdapter.getData(mAdapter.checkPosition(position));
        if (!(holder.itemView instanceof SwipeLayout)) {
            return;
        }
        SwipeLayout swipeLayout = (SwipeLayout) holder.itemView;
        // A recycled holder starts closed; its tag names the row it shows now.
        mOpenLayouts.remove(swipeLayout);
        // Closing without animation jumps at once, so a reused row never shows the previous row's
        // menu sliding shut.
        swipeLayout.close(false);
        swipeLayout.setTag(data);
        if (data instanceof SwipeItem) {
            final SwipeItem swipeItem = (SwipeItem) data;
            // Swiping is enabled again because a holder of this type may have been disabled while
            // bound to data that was not a SwipeItem.
            swipeLayout.setSwipeEnabled(true);
            swipeLayout.setDragEdge(swipeItem.getDragEdge());
            // The wrapper passes itself in, so the menu's controls can close rows.
            swipeItem.onBindSwipeView(holder, position, this);
        } else {
            swipeLayout.setSwipeEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void closeAllItems() {
        // Iterates over a copy, because a close that does not animate calls onClose right away,
        // and onClose removes the layout from mOpenLayouts.
        for (SwipeLayout layout : new ArrayList<>(mOpenLayouts)) {
            layout.close();
        }
        // Cleared at once, even though an animated close reports onClose only when it settles.
        mOpenLayouts.clear();
    }

    @Override
    public void closeAllExcept(SwipeLayout except) {
        for (SwipeLayout layout : new ArrayList<>(mOpenLayouts)) {
            if (layout != except) {
                layout.close();
                // Removed at once rather than waiting for onClose, for the same reason as in
                // closeAllItems.
                mOpenLayouts.remove(layout);
            }
        }
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        // Returns a copy, so changing it leaves the tracked rows as they are.
        return new ArrayList<>(mOpenLayouts);
    }
}
