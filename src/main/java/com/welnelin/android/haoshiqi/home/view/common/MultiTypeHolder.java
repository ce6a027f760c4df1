/*
 * RecyclerView holder base that keeps the last bound item and records when it resumed; subclasses
 * override the empty hooks and the tracking getters, which return null here.
 */
package com.welnelin.android.haoshiqi.home.view.common;

import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public abstract class MultiTypeHolder<T> extends RecyclerView.ViewHolder {

    public T itemData;
    public long attachedTime;

    public MultiTypeHolder(View itemView) {
        super(itemView);
    }

    public MultiTypeHolder(View itemView, T itemData) {
        super(itemView);
        this.itemData = itemData;
    }

    public void onBindData(T itemData) {
        this.itemData = itemData;
    }

    public void onUpdateData() {

    }

    public void onResume() {
        // elapsedRealtime is monotonic since boot, so later differences from attachedTime ignore
        // wall-clock changes.
        attachedTime = SystemClock.elapsedRealtime();
    }

    public void onPause() {

    }

    public HashMap<String, Object> getTrackData(){
        return null;
    }

    public String getTrackId(){
        return null;
    }

}
