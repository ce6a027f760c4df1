/*
 * Holder for one third-level tile that shows the category name and thumbnail. A tap anywhere on
 * the tile is passed to the listener as TYPE_CHILD. The tap is then logged as a category_click
 * event that combines the first-level group, set through setGroupData, with this tile's category
 * name and id.
 */
package com.welnelin.android.haoshiqi.search.category.view.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.search.category.model.Category;
import com.welnelin.android.haoshiqi.search.category.view.OnItemClickListener;

import java.util.HashMap;

public class ChildCategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public OnItemClickListener listener;
    public Category itemData;

    public SimpleImageView mIconView;
    public TextView mTitleView;
    public int groupId;
    public String groupName;

    public ChildCategoryHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;

        mIconView = itemView.findViewById(R.id.iv_child_thumbnail);
        mTitleView = itemView.findViewById(R.id.tv_child_name);

        // The whole tile takes the click, not just the text or the icon.
        itemView.setOnClickListener(this);
    }

    public void onBindData(Category data) {
        // The bound item is kept so that onClick reports and tracks the category shown at the time
        // of the tap.
        itemData = data;

        mTitleView.setText(data.name);
        mIconView.setAnimImageURI(data.thumbnail);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // getAdapterPosition is the tile's position in the child grid, not in the outer list,
            // and it can be RecyclerView.NO_POSITION while the layout is updating.
            listener.onItemClick(OnItemClickListener.TYPE_CHILD, getAdapterPosition(), itemData);
        }
        HashMap<String, Object> values = new HashMap<>();
        values.put("first_level_name", groupName);
        // Ids are sent as strings; groupId stays 0 if setGroupData was never called.
        values.put("first_level_id", String.valueOf(groupId));
        values.put("three_level_name", itemData.name);
        values.put("three_level_id", String.valueOf(itemData.id));
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(values);
        Tracker.trackAction("category_click", builder.build());
    }

    public void setGroupData(String groupName, int groupId) {
        this.groupName = groupName;
        this.groupId = groupId;
    }

}
