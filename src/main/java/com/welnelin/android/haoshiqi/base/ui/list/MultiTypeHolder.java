/*
 * Base RecyclerView holder that keeps the last bound item in itemData, set either at construction
 * or by onBindData. Subclasses that override onBindData call super to keep it current.
 */
package com.welnelin.android.haoshiqi.base.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description:all holder base Interface
 */
public abstract class MultiTypeHolder<T> extends RecyclerView.ViewHolder {

    public T itemData;

    public MultiTypeHolder(View itemView) {
        super(itemView);
    }

    public void onUpdateData() {
    }

    /**
     * 数据绑定
     * @param data 数据model
     */
    public void onBindData(T data) {
        this.itemData = data;
    }

    public MultiTypeHolder(View itemView, T data) {
        super(itemView);
        this.itemData = data;
    }
}
