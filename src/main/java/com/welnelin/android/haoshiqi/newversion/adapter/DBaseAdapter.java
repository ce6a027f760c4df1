/*
 * Base list adapter over a caller-owned list. The list is kept by reference, not copied, so
 * changes to it show after notifyDataSetChanged; subclasses only build each row in getViewByModel.
 */
package com.welnelin.android.haoshiqi.newversion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 功能描述：列表adapter基类，每一项由对应的model生成view
 */
public abstract class DBaseAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> dataList;

    public DBaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is not reached for it through the count.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewByModel(position, convertView, parent, getItem(position));
    }

    public abstract View getViewByModel(int position, View convertView, ViewGroup parent, T model);
}
