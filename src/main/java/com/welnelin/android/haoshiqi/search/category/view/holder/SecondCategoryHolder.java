/*
 * Holder for one second-level row: a title plus a nested three-column grid of that row's
 * third-level children. The grid is driven by a ChildCategoryAdapter created once per holder and
 * reused on every bind. Only the title is clickable here and reports TYPE_SECOND. Taps on tiles go
 * straight from the child holders to the same listener.
 */
package com.welnelin.android.haoshiqi.search.category.view.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.search.category.model.Category;
import com.welnelin.android.haoshiqi.search.category.view.OnItemClickListener;
import com.welnelin.android.haoshiqi.search.category.view.adapter.ChildCategoryAdapter;

public class SecondCategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public OnItemClickListener listener;
    public Category itemData;

    public TextView mTitleView;
    public RecyclerView mChildListView;

    public ChildCategoryAdapter mChildCategoryAdapter;
    public int groupId;
    public String groupName;

    public SecondCategoryHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;

        mTitleView = itemView.findViewById(R.id.tv_second_name);
        mChildListView = itemView.findViewById(R.id.rv_category_child_list);

        mTitleView.setOnClickListener(this);

        // Three columns: seven children fill two full rows and put one tile on a third row.
        mChildListView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        // The child adapter gets the same listener, so all three levels report to one callback.
        mChildListView.setAdapter(mChildCategoryAdapter = new ChildCategoryAdapter(itemView.getContext(), listener));
    }

    public void onBindData(Category data) {
        itemData = data;

        mTitleView.setText(data.getName());
        // setGroupData must run before onBindData so the group passed down here is current;
        // SecondCategoryAdapter calls them in that order.
        mChildCategoryAdapter.setListData(data.getChildren());
        mChildCategoryAdapter.setGroupData(groupName, groupId);
    }

    @Override
    public void onClick(View view) {
        // Checks the id because only the title registers this listener.
        if (view.getId() == R.id.tv_second_name) {
            if (listener != null) {
                listener.onItemClick(OnItemClickListener.TYPE_SECOND, getAdapterPosition(), itemData);
            }
        }
    }

    public void setGroupData(String groupName, int groupId) {
        this.groupName = groupName;
        this.groupId = groupId;
    }

}
