/*
 * RecyclerView adapter for the third-level tiles inside one second-level row; SecondCategoryHolder
 * creates it and feeds it that row's children plus the top-level group name and id. The adapter
 * keeps its own copy of the items in mListData. Each ChildCategoryHolder it binds receives both
 * its item and the group data, so a tap can be tracked against the top-level group.
 */
package com.welnelin.android.haoshiqi.search.category.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.search.category.model.Category;
import com.welnelin.android.haoshiqi.search.category.view.OnItemClickListener;
import com.welnelin.android.haoshiqi.search.category.view.holder.ChildCategoryHolder;

import java.util.ArrayList;

public class ChildCategoryAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public OnItemClickListener listener;

    public ArrayList<Category> mListData = new ArrayList<>();

    public String groupName;
    public int groupId;

    public ChildCategoryAdapter(Context context, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Group data is pushed on every bind because holders are recycled across rows and can end
        // up under a different group.
        if (holder instanceof ChildCategoryHolder) {
            ((ChildCategoryHolder) holder).onBindData(mListData.get(position));
            ((ChildCategoryHolder) holder).setGroupData(groupName, groupId);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one view type exists, so viewType is ignored.
        return new ChildCategoryHolder(inflater.inflate(R.layout.item_category_list_child, parent, false), listener);
    }

    /**
     * Only stores the values and does not notify. They reach the holders at their next bind, for
     * example the rebind that setListData's notifyDataSetChanged triggers.
     */
    public void setGroupData(String groupName, int groupId) {
        this.groupName = groupName;
        this.groupId = groupId;
    }

    /**
     * Copies the elements into mListData, so later changes to the caller's list do not show until
     * the next call. Passing null or an empty list clears the grid.
     */
    public void setListData(ArrayList<Category> data) {
        mListData.clear();
        if (data != null && !data.isEmpty()) {
            mListData.addAll(data);
        }
        notifyDataSetChanged();
    }

}
