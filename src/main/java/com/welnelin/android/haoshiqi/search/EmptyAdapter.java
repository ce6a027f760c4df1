/*
 * A list adapter with no rows: getCount returns 0, so a ListView using it never asks for a row
 * view and shows only whatever header or footer views it already has.
 */
package com.welnelin.android.haoshiqi.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 没有任何条目的列表适配器: 搜索无结果时替换商品列表, 只留下列表头 (分类标签)
 */
public class EmptyAdapter extends BaseAdapter {

    public final Context context;

    public EmptyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Hands back the recycled view unchanged, which may be null; it is reached only if a
        // caller asks for a row anyway.
        return convertView;
    }
}
