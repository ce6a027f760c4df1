/*
 * Turns raw data into TreeRoot rows by reflection, and flattens a MerchantList, ActivityList and
 * sku tree into display order. createTreeItem picks the row class, either the one given or the one
 * from the datum's TreeDataType annotation. It instantiates that class with its no-argument
 * constructor, links the parent and then passes in the data. The list builders call createTreeItem
 * for each element and number the rows by index. The getChildItemsWithType overloads walk the tree
 * depth first, listing each node followed by the rows under it.
 */
package com.welnelin.android.haoshiqi.shopcar.view.tool;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnelin.android.haoshiqi.shopcar.model.bean.ActivityList;
import com.welnelin.android.haoshiqi.shopcar.model.bean.MerchantList;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;
import com.welnelin.android.haoshiqi.shopcar.view.annotation.TreeDataType;
import com.welnelin.android.haoshiqi.shopcar.view.base.TreeRecyclerType;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds tree rows from data, and flattens a tree into the rows a list shows.
 */
public class ItemHelperFactory {

    /**
     * One row per datum. Each row gets the parent and its index in data as position; its class is
     * itemClass, or, when that is null, the one the datum's {@link TreeDataType} names.
     */
    @NonNull
    public static List<TreeRoot> createItems(@Nullable List data, @Nullable Class<? extends TreeRoot> itemClass, @Nullable TreeRoot parent) {
        return createTreeItemList(data, itemClass, parent);
    }

    @NonNull
    public static List<TreeRoot> createTreeItemList(@Nullable List data, @Nullable Class<? extends TreeRoot> itemClass, @Nullable TreeRoot parent) {
        ArrayList<TreeRoot> items = new ArrayList<>();
        if (data == null) {
            return items;
        }
        int size = data.size();
        // A datum with no row class yields no row, but positions still follow the data index: with
        // three data where the middle one gets no class, the positions are 0 and 2.
        for (int i = 0; i < size; i++) {
            TreeRoot item = createTreeItem(data.get(i), itemClass, parent);
            if (item != null) {
                item.setPosition(i);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The parent is set before the data, because building children may read it.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static TreeRoot createTreeItem(@Nullable Object data, @Nullable Class<? extends TreeRoot> itemClass, @Nullable TreeRoot parent) {
        if (itemClass == null && data != null) {
            TreeDataType annotation = data.getClass().getAnnotation(TreeDataType.class);
            // The annotation's class is used only if it is a TreeRoot subtype; otherwise no row is
            // made for this datum.
            if (annotation != null && TreeRoot.class.isAssignableFrom(annotation.iClass())) {
                itemClass = annotation.iClass();
            }
        }
        if (itemClass == null) {
            return null;
        }
        TreeRoot item;
        try {
            // The class needs an accessible no-argument constructor. A failure is rethrown as
            // IllegalArgumentException naming the class.
            item = itemClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create " + itemClass.getName(), e);
        }
        item.setParentItem(parent);
        // MerchantList and ordinary rows receive the datum through setData. Only ActivityList
        // takes it through setSkuData.
        if (item instanceof MerchantList) {
            item.setData(data);
        } else if (item instanceof ActivityList) {
            ((ActivityList) item).setSkuData(data);
        } else {
            item.setData(data);
        }
        return item;
    }

    /**
     * The rows under a group: each child activity followed by its sku rows. The group itself is
     * not included.
     */
    @NonNull
    public static ArrayList<TreeRoot> getChildItemsWithType(@Nullable MerchantList group, TreeRecyclerType type) {
        ArrayList<TreeRoot> result = new ArrayList<>();
        if (group == null) {
            return result;
        }
        // The type parameter is not read here. Every activity and sku row is listed, whatever the
        // activity's own state.
        List<ActivityList> children = group.getChild();
        if (children == null) {
            return result;
        }
        for (ActivityList child : children) {
            // null activities and null sku rows are skipped rather than listed.
            if (child == null) {
                continue;
            }
            result.add(child);
            addSkuChildren(result, child);
        }
        return result;
    }

    /**
     * Each item followed by the rows under it. A group's rows are included with SHOW_ALL, or else
     * when the group is expanded.
     */
    @NonNull
    public static ArrayList<TreeRoot> getChildItemsWithType(@Nullable List<TreeRoot> items, TreeRecyclerType type) {
        ArrayList<TreeRoot> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (TreeRoot item : items) {
            if (item == null) {
                continue;
            }
            result.add(item);
            if (item instanceof MerchantList) {
                MerchantList group = (MerchantList) item;
                // Example: a collapsed group in a list that is not SHOW_ALL contributes only its
                // own row. With SHOW_ALL, it is followed by all of its activities and their sku
                // rows.
                if (type == TreeRecyclerType.SHOW_ALL || group.isExpand()) {
                    result.addAll(getChildItemsWithType(group, type));
                }
            } else if (item instanceof ActivityList) {
                // A top-level activity always shows its sku rows; nothing checks an expand state
                // at this level.
                addSkuChildren(result, (ActivityList) item);
            }
        }
        return result;
    }

    private static void addSkuChildren(List<TreeRoot> result, ActivityList activity) {
        List<TreeRoot> skus = activity.getSkuChild();
        if (skus == null) {
            return;
        }
        for (TreeRoot sku : skus) {
            if (sku != null) {
                result.add(sku);
            }
        }
    }
}
