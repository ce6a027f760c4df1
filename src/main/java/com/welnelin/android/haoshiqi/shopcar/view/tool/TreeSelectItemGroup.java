/*
 * Adds sku row selection to a MerchantList. The selectable rows are worked out afresh on each call
 * by walking every activity's sku children, and selectItems holds the chosen subset. The
 * select-all checks compare these two lists, and onUpdateData trims the selection to what can
 * still be selected.
 */
package com.welnelin.android.haoshiqi.shopcar.view.tool;

import androidx.annotation.NonNull;

import com.welnelin.android.haoshiqi.shopcar.model.bean.ActivityList;
import com.welnelin.android.haoshiqi.shopcar.model.bean.MerchantList;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;

import java.util.ArrayList;
import java.util.List;

/**
 * A group whose sku rows (under its activities) can be selected. The selection is the list of
 * selected rows, which the rows themselves add to and remove from.
 */
public abstract class TreeSelectItemGroup<D> extends MerchantList<D> {

    /**
     * Public and mutable. Its order follows the order in which rows were added.
     */
    public List<TreeRoot> selectItems = new ArrayList<>();

    @NonNull
    public List<TreeRoot> getSelectItems() {
        return selectItems;
    }

    /**
     * The sku rows under this group that can be selected now.
     */
    @NonNull
    public List<TreeRoot> getSelectableChilds() {
        List<TreeRoot> result = new ArrayList<>();
        List<ActivityList> activities = getChild();
        if (activities == null) {
            return result;
        }
        for (ActivityList activity : activities) {
            if (activity == null || activity.getSkuChild() == null) {
                continue;
            }
            for (Object sku : activity.getSkuChild()) {
                // Elements that are not TreeRoot, or that canSelected rejects, are skipped.
                if (sku instanceof TreeRoot && ((TreeRoot) sku).canSelected()) {
                    result.add((TreeRoot) sku);
                }
            }
        }
        return result;
    }

    public boolean canSelectAll() {
        return !getSelectableChilds().isEmpty();
    }

    /**
     * True when every selectable row is selected.
     */
    public boolean isSelectAll() {
        // With no selectable rows this is true, because containsAll of an empty list always holds;
        // canSelectAll tells that case apart.
        return selectItems.containsAll(getSelectableChilds());
    }

    public boolean isChildSelect() {
        return !selectItems.isEmpty();
    }

    public void selectAll(boolean select) {
        // Cleared first, so deselecting leaves nothing and selecting leaves exactly the selectable
        // rows, with no duplicates.
        selectItems.clear();
        if (select) {
            selectItems.addAll(getSelectableChilds());
        }
        onUpdateData();
    }

    /**
     * Drops from the selection the rows that are gone or can no longer be selected.
     */
    @Override
    public void onUpdateData() {
        super.onUpdateData();
        // The selectable rows are read only after the parent's update has finished.
        selectItems.retainAll(getSelectableChilds());
    }
}
