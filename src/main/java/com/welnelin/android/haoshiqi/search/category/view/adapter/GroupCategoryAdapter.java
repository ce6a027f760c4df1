/*
 * Adapter for the top-level category list. Each entry is bound to a GroupCategoryHolder, whose
 * background follows the Category's selected flag. setListData replaces the entries.
 * setSelectedPosition rewrites the flag on all of them, so after it runs at most one entry is
 * marked selected.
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
import com.welnelin.android.haoshiqi.search.category.view.holder.GroupCategoryHolder;

import java.util.ArrayList;

public class GroupCategoryAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public OnItemClickListener listener;

    public GroupCategoryAdapter(Context context, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public ArrayList<Category> mListData = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    /**
     * True when no groups are loaded; the size can never be negative, so this is really size == 0.
     */
    public boolean isEmptyAdapter() {
        return mListData.size() <= 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupCategoryHolder) {
            ((GroupCategoryHolder) holder).onBindData(mListData.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupCategoryHolder(inflater.inflate(R.layout.item_category_list_group, parent, false), listener);
    }

    /**
     * Copies the references from the caller's list. A null or empty argument leaves the list empty
     * and still refreshes the view.
     */
    public void setListData(ArrayList<Category> data) {
        mListData.clear();
        if (data != null && !data.isEmpty()) {
            mListData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * With three entries and position 1, the flags become false, true, false. A position outside
     * 0..size-1 clears every flag. This changes the Category objects themselves, which are the
     * same objects as in the list passed to setListData.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < mListData.size(); i++) {
            mListData.get(i).selected = i == position;
        }
        notifyDataSetChanged();
    }

}
