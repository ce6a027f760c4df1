/*
 * Concrete tree node with layout id 0; binding only stores the ViewHolder through the superclass.
 */
package com.welnelin.android.haoshiqi.shopcar.model.bean;

import androidx.annotation.NonNull;

import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;

public class SkuItem extends TreeRoot {
    @Override
    public int getLayoutId() {
        // do nothing
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        super.onBindViewHolder(holder);
    }

}
