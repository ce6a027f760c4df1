/*
 * Shows the shop cart as a tree flattened into RecyclerView rows.
 * ItemHelperFactory.getChildItemsWithType expands incoming TreeRoot nodes according to the display
 * type. Each resulting row supplies its own layout, span size, item offsets and binding, so the
 * adapter mostly forwards calls to the row at a position. TreeItemManageImpl applies the same
 * expansion when rows are added or removed later, and rows that lack a manager get one when bound.
 * A footer flag and type are kept alongside the rows, and their change notifications go to the
 * main thread.
 */
package com.welnelin.android.haoshiqi.shopcar.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.haoshiqi.shopcar.model.bean.ActivityList;
import com.welnelin.android.haoshiqi.shopcar.model.bean.MerchantList;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;
import com.welnelin.android.haoshiqi.shopcar.view.base.TreeRecyclerType;
import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;
import com.welnelin.android.haoshiqi.shopcar.view.tool.ItemHelperFactory;
import com.welnelin.android.haoshiqi.shopcar.view.tool.ItemManageImpl;
import com.welnelin.android.haoshiqi.shopcar.view.tool.ItemManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShopCartsAdapter extends BaseRecyclerAdapter<TreeRoot> {
    public ItemManager<TreeRoot> mItemManager;
    public TreeRecyclerType type;
    public boolean isShowFooter = false;
    public int footerType = 0;
    public Context mcontext;
    public ShopCartsAdapter() {
        this(null);
    }

    public ShopCartsAdapter(TreeRecyclerType type) {
        // A null type falls back to SHOW_DEFAULT, so assembleItems takes the expansion path unless
        // setType later stores null.
        this.type =  type == null ? TreeRecyclerType.SHOW_DEFAULT : type;
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    public int getFooterType() {
        return footerType;
    }

    public void showFooterView(int type) {
        this.isShowFooter = true;
        this.footerType = type;
         // RecyclerView notifications belong on the main thread. Handing the refresh to the
         // main-thread executor lets callers on any thread change the footer.
         TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);

    }

    public void hideFooterView() {
        this.isShowFooter = false;
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    public Runnable notifyFooterViewRunnable = new Runnable() {
        @Override
        public void run() {
            // Any Throwable from the notification is caught and ignored, so a failed refresh
            // cannot crash the caller.
            try {
                notifyItemRangeChanged(getItemCount()-1,getItemCount());
            }catch (Throwable throwable){

            }
        }
    };
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Removing before adding keeps a single copy of the decoration when the adapter is
        // attached again to the same RecyclerView.
        recyclerView.removeItemDecoration(treeItemDecoration);
        recyclerView.addItemDecoration(treeItemDecoration);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final int spanCount = gridLayoutManager.getSpanCount();
            // Only grid layouts get the lookup. With spanCount 3, a row reporting 0 spans, or a
            // position outside the data, takes all 3.
            gridLayoutManager.setSpanSizeLookup(new TreeSpanSizeLookup(this, spanCount));
        }
    }

    @Deprecated
    public void setType(TreeRecyclerType type) {
        this.type = type;
    }

    @Override
    public void setItemManager(ItemManager<TreeRoot> itemManager) {
        mItemManager = itemManager;
    }

    @Override
    public ItemManager<TreeRoot> getItemManager() {
        if (mItemManager == null) {
            // Created on first use and then reused, so every later caller gets the same manager
            // bound to this adapter.
            mItemManager = new TreeItemManageImpl(this);
        }
        return mItemManager;
    }

    private void checkItemManage(TreeRoot treeRoot) {
        // Runs on every bind. A row keeps any manager it already has, so this only fills in
        // missing ones.
        if (treeRoot.getmItemManger() == null) {
            treeRoot.setmItemManger(new TreeItemManageImpl(this));
        }
    }

    private void assembleItems(List<TreeRoot> mlist) {
        // With a type, the flattened rows are appended to the list that setDatas just cleared.
        // Without one, the nodes are stored as given through the base class.
        if (type != null) {
            getDatas().addAll(ItemHelperFactory.getChildItemsWithType(mlist, type));
        } else {
            super.setDatas(mlist);
        }
    }

    public final RecyclerView.ItemDecoration treeItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The layout position can differ from the adapter position while changes are pending.
            // It is converted with checkPosition and bounds-checked before the row is asked for
            // offsets.
            final int adapterPosition = layoutParams.getViewLayoutPosition();
            final int itemCount = getItemCount();
            if (getItemCount() == 0) {
                return;
            }
            final int index = checkPosition(adapterPosition);
            if (index < 0 || index >= itemCount) {
                return;
            }
            TreeRoot treeRoot = getData(index);
            if (treeRoot == null) {
                return;
            }
            // Each row fills outRect itself from its layout params and data index.
            treeRoot.getItemOffsets(outRect, layoutParams, index);
        }

    };

    @Override
    public void setDatas(List<TreeRoot> mlist) {
        // A null list returns early without clearing, so the rows already shown stay; an empty
        // list clears them.
        if (mlist == null) {
            return;
        }
        List<TreeRoot> mDatas = getDatas();
        mDatas.clear();
        assembleItems(mlist);
    }

    /**
     * Wraps a single merchant in a one-element list so it goes through the same clear-and-expand
     * path. A null merchant leaves the current rows untouched.
     */
    public void setDatas(MerchantList merchantList) {
        Gson gson = new Gson();
        if (merchantList == null) {
            return;
        }
        ArrayList<TreeRoot> mlist = new ArrayList<>();
        mlist.add(merchantList);
        setDatas(mlist);
    }

    @Override
    public int getItemSpanSize(int position, int maxSpanSize) {
        // A missing row spans the full width. Otherwise the row computes its span from
        // maxSpanSize.
        TreeRoot branch = getData(position);
        if (branch == null) {
            return maxSpanSize;
        } else {
            return branch.getSpanSize(maxSpanSize);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TreeRoot branch = getData(position);
        if (branch == null) {
            return;
        }
        checkItemManage(branch);
        branch.onBindViewHolder(holder);
    }



    @Override
    public void onBindViewHolderClick(@NonNull final ViewHolder holder, View clickView) {
        clickView.hasOnClickListeners();
        // Only a long-click listener is set. It reads the position at click time rather than bind
        // time, so it stays correct after rows move. Returning false with no listener leaves the
        // event unconsumed.
        clickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getLayoutPosition();
                int realPosition = checkPosition(position);
                if (mOnItemLongClickListener != null) {
                    return mOnItemLongClickListener.onItemLongClick(holder, realPosition);
                }
                return false;
            }
        });

    }


    @Override
    public int getLayoutId(int viewType) {
        // viewType is used as an index into the data. When no row exists there, 0 is returned as
        // the layout id.
        TreeRoot branch = getData(viewType);
        if (branch != null) {
            return branch.getLayoutId();
        }
        return 0;
    }

    public static final class TreeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public final BaseRecyclerAdapter adapter;
        public final int spanCount;

        public TreeSpanSizeLookup(BaseRecyclerAdapter adapter, int spanCount) {
            this.adapter = adapter;
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            final int itemCount = adapter.getItemCount();
            if (itemCount == 0) {
                return spanCount;
            }
            position = adapter.getItemManager().itemToDataPosition(position);
            if (position < 0 || position >= itemCount) {
                return spanCount;
            }
            int result = adapter.getItemSpanSize(position, spanCount);
            if (result == 0) {
                return spanCount;
            } else {
                return result;
            }
        }
    }

    /**
     * A non-static inner class, so each expansion reads the adapter's current type.
     */
    public class TreeItemManageImpl extends ItemManageImpl<TreeRoot> {

        public TreeItemManageImpl(BaseRecyclerAdapter<TreeRoot> adapter) {
            super(adapter);
        }

        @Override
        public void addItems(List<TreeRoot> items) {
            super.addItems(ItemHelperFactory.getChildItemsWithType(items, type));
        }

        @Override
        public void removeItems(List<TreeRoot> items) {
            super.removeItems(ItemHelperFactory.getChildItemsWithType(items, type));
        }

        @Override
        public void addItem(TreeRoot item) {
            // A merchant is expanded into its child rows and inserted at index 0 of that list. The
            // merchant row therefore comes first, and the whole group is added in one batch.
            if (item instanceof MerchantList) {
                ArrayList<TreeRoot> mlist = ItemHelperFactory.getChildItemsWithType((MerchantList) item, type);
                mlist.add(0, item);
                super.addItems(mlist);
            } else if (item instanceof ActivityList) {
                super.addItems(((ActivityList) item).getSkuList());
            } else {
                super.addItem(item);
            }

        }

        @Override
        public void removeItem(TreeRoot data) {
            // For merchants, removal mirrors addItem: the merchant and its expanded children go in
            // one batch. Any other node, including an activity, is removed as a single row.
            if (data instanceof MerchantList) {
                ArrayList<TreeRoot> mlist = ItemHelperFactory.getChildItemsWithType((MerchantList) data, type);
                mlist.add(0, data);
                super.removeItems(mlist);
            } else {
                super.removeItem(data);
            }


        }

        @Override
        public void addItems(int position, List<TreeRoot> items) {
            super.addItems(position, ItemHelperFactory.getChildItemsWithType(items, type));
        }
    }
}
