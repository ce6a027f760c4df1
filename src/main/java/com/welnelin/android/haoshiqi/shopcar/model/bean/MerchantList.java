/*
 * Merchant-level tree node that owns a list of activity groups and can expand or collapse them in
 * a flat RecyclerView list held by an ItemManager. setData stores the payload and then fills
 * activitylist through the abstract initChildList. setExpand is the single entry point for a state
 * change: it sets the flag first, then onExpand inserts the expandable children just after this
 * node, or onCollapse removes them. Both handlers do nothing when no ItemManager has been
 * attached.
 */
package com.welnelin.android.haoshiqi.shopcar.model.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnelin.android.haoshiqi.shopcar.view.base.TreeRecyclerType;
import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;
import com.welnelin.android.haoshiqi.shopcar.view.tool.ItemHelperFactory;
import com.welnelin.android.haoshiqi.shopcar.view.tool.ItemManager;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class MerchantList<D> extends ActivityList<D> {

    public boolean isExpand;

    @SerializedName("activity_list")
    public List<ActivityList> activitylist;

    @Nullable
    public List<TreeRoot> getAllChilds() {
        // Delegates to ItemHelperFactory with SHOW_ALL, unlike getExpandChild, which uses
        // SHOW_EXPAND.
        return ItemHelperFactory.getChildItemsWithType(this, TreeRecyclerType.SHOW_ALL);
    }

    @Nullable
    public List<ActivityList> getChild() {
        return activitylist;
    }

    @Override
    public int getChildCount() {
        // Overrides the parent count, so for a merchant node the child count is the number of
        // activity groups, not SKUs.
        return activitylist == null ? 0 : activitylist.size();
    }

    @NonNull
    public List<TreeRoot> getExpandChild() {
        return ItemHelperFactory.getChildItemsWithType(this, TreeRecyclerType.SHOW_EXPAND);
    }

    @Override
    public int getLayoutId() {
        // do nothing
        return 0;
    }

    public boolean isExpand() {
        return isExpand;
    }

    @Deprecated
    public void notifyExpand() {
        setExpand(isExpand);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        super.onBindViewHolder(holder);
    }

    public void onCollapse() {
        ItemManager itemManager = getmItemManger();
        if (itemManager == null) {
            return;
        }
        List<TreeRoot> childList = getExpandChild();
        int childSize = childList.size();
        // With nothing to remove, the node is marked collapsed and the ItemManager is left
        // untouched.
        if (childSize == 0) {
            isExpand = false;
            return;
        }
        itemManager.removeItems(childList);
    }

    public void onExpand() {
        ItemManager itemManager = getmItemManger();
        if (itemManager == null) {
            return;
        }
        List<TreeRoot> items = getExpandChild();
        int childSize = items.size();
        // With nothing to show, the flag set by setExpand is reset to false, so the node never
        // reports itself as expanded while having no visible children.
        if (childSize == 0) {
            isExpand = false;
            return;
        }
        int parentPosition = itemManager.getItemPosition(this);
        // Children go right after the parent. For example, a parent at position 4 with three
        // children puts them at 5, 6 and 7, pushing later rows down.
        itemManager.addItems(parentPosition + 1, items);
    }

    public void setChild(List<ActivityList> activitylist) {
        this.activitylist = activitylist;
    }

    @Override
    public void setData(D data) {
        super.setData(data);
        // Runs after super.setData, so the payload is stored before initChildList builds the
        // activity groups from it. Any existing list is replaced.
        this.activitylist = initChildList(data);
    }

    public final void setExpand(boolean isExpand) {
        // Subclasses can return false from isCanExpand to lock the node, and then calls here do
        // nothing.
        if (!isCanExpand()) {
            return;
        }
        // Returns early when the state does not change, so repeated calls never insert or remove
        // the same children twice.
        if (isExpand == this.isExpand) {
            return;
        }
        // The flag is updated before the handler runs. The handlers may then read it, and onExpand
        // may set it back to false.
        this.isExpand = isExpand;
        if (isExpand) {
            onExpand();
        } else {
            onCollapse();
        }
    }

    @Nullable
    public abstract List<ActivityList> initChildList(D data);

    public boolean isCanExpand() {
        return true;
    }
}
