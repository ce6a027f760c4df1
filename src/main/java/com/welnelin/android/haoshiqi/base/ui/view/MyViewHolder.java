/*
 * Looks up a child view by id with findViewById and returns it cast to whatever View type the
 * caller assigns it to. A wrong target type fails with ClassCastException where the result is
 * assigned.
 */
package com.welnelin.android.haoshiqi.base.ui.view;

import android.util.SparseArray;
import android.view.View;

public class MyViewHolder {

    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = new SparseArray<View>();
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }


}
