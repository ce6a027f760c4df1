/*
 * Binds a string to a row that shows nothing for it; the value is only stored in itemData through
 * the base class.
 */
package com.welnelin.android.haoshiqi.common.list.holder;

import android.view.View;

public class EmptynullHolder extends MultiTypeHolder<String> {
    public EmptynullHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(String data) {
        super.onBindData(data);
        if (null == itemData) {
            return;
        }

    }
}
