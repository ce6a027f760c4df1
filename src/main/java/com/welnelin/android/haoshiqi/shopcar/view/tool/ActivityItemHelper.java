/*
 * Builds one ActivityList row per datum through ItemHelperFactory.createTreeItem, which links the
 * given parent and hands each datum to setSkuData. Each kept row is given its index in data as its
 * position.
 */
package com.welnelin.android.haoshiqi.shopcar.view.tool;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnelin.android.haoshiqi.shopcar.model.bean.ActivityList;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the activity groups of a merchant: each with the merchant as parent, its index as
 * position, and its sku rows made from the data.
 */
public class ActivityItemHelper {

    @NonNull
    public static List<ActivityList> createActivityItems(@Nullable List data, @NonNull Class<? extends ActivityList> itemClass, @Nullable TreeRoot parent) {
        ArrayList<ActivityList> items = new ArrayList<>();
        // null data gives an empty, mutable list rather than null.
        if (data == null) {
            return items;
        }
        int size = data.size();
        for (int i = 0; i < size; i++) {
            TreeRoot item = ItemHelperFactory.createTreeItem(data.get(i), itemClass, parent);
            // With a non-null itemClass every result is a new itemClass instance, so the check
            // keeps exactly those.
            if (item instanceof ActivityList) {
                item.setPosition(i);
                items.add((ActivityList) item);
            }
        }
        return items;
    }
}
