/*
 * Holder for one top-level group entry. It shows the group name and picks the selected or
 * unselected background from Category.selected. On a tap it reports TYPE_GROUP to the listener and
 * logs a category_click event.
 */
package com.welnelin.android.haoshiqi.search.category.view.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.search.category.model.Category;
import com.welnelin.android.haoshiqi.search.category.view.OnItemClickListener;

import java.util.HashMap;

public class GroupCategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public OnItemClickListener listener;
    public Category itemData;

    public TextView mGroupNameView;

    public GroupCategoryHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;

        mGroupNameView = itemView.findViewById(R.id.tv_group_name);

        itemView.setOnClickListener(this);
    }

    public void onBindData(Category data) {
        itemData = data;
        mGroupNameView.setText(data.name);
        // The background is set on every bind, for both states, so a recycled view never keeps the
        // highlight of a previous item.
        itemView.setBackgroundResource(data.selected? R.drawable.category_bg_group_title_selected : R.drawable.category_bg_group_title_unselected);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // This holder only reports the tap; it does not change the selected flag itself.
            listener.onItemClick(OnItemClickListener.TYPE_GROUP, getAdapterPosition(), itemData);
        }

        HashMap<String, Object> values = new HashMap<>();
        values.put("first_level_name", itemData.name);
        values.put("first_level_id", String.valueOf(itemData.id));
        // A group tap has no third level, so those fields are sent as empty strings, which keeps
        // the event's keys the same as for a child tap.
        values.put("three_level_name", "");
        values.put("three_level_id", "");
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(values);
        Tracker.trackAction("category_click", builder.build());
    }

}
