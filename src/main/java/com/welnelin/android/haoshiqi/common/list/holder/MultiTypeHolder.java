/*
 * Base RecyclerView holder for the list rows, keeping the bound item, a server time stamp and an
 * attached flag for subclasses to build on.
 */
package com.welnelin.android.haoshiqi.common.list.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public abstract class MultiTypeHolder<T> extends RecyclerView.ViewHolder {
    public T itemData;
    public long addedServerTime;
    public boolean isAttached;

    public MultiTypeHolder(View itemView) {
        super(itemView);

    }

    public MultiTypeHolder(View itemView, T data) {
        super(itemView);
        this.itemData = data;
    }

    public HashMap<String, Object> getTeackData() {
        return null;
    }

    public long getAddedServerTime() {
        return addedServerTime;
    }

    /**
     * Subclasses call this first and then read itemData instead of the argument.
     */
    public void onBindData(T data) {
        this.itemData = data;
    }

    /**
     * onPause and onResume only flip isAttached and have no other effect here.
     */
    public void onPause() {
        isAttached = false;
    }

    public void onResume() {
        isAttached = true;
    }

    public void onUpdateData() {

    }

    public void setAddedServerTime(long addedServerTime) {
        this.addedServerTime = addedServerTime;
    }

}
