/*
 * Adapter for the second-level rows of a group, optionally preceded by one image ad at position 0.
 * Positions map to data through an offset: when mImageLink is set, position 0 is the ad and
 * position n shows mListData[n-1]. Each SecondCategoryHolder gets the group name and id when bound
 * and passes them down to its own ChildCategoryAdapter for the third level.
 */
package com.welnelin.android.haoshiqi.search.category.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.search.category.model.Category;
import com.welnelin.android.haoshiqi.search.category.view.OnItemClickListener;
import com.welnelin.android.haoshiqi.search.category.view.holder.ImageLinkHolder;
import com.welnelin.android.haoshiqi.search.category.view.holder.SecondCategoryHolder;

import java.util.ArrayList;

public class SecondCategoryAdapter extends RecyclerView.Adapter {

    /**
     * View type ids; VIEW_TYPE_AD is only returned for position 0.
     */
    public static final int VIEW_TYPE_AD = 1;
    public static final int VIEW_TYPE_CATEGORY = 2;

    public LayoutInflater inflater;
    public OnItemClickListener listener;

    public SecondCategoryAdapter(Context context, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public ArrayList<Category> mListData = new ArrayList<>();

    public String groupName;
    public int groupId;

    /**
     * Optional ad shown above the rows. Null means there is no ad row and no position offset.
     */
    public ImageLink mImageLink;

    @Override
    public int getItemCount() {
        // Example: 4 categories plus an ad give 5 items; without an ad, 4.
        return mListData.size() + (mImageLink == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The ad can only sit at position 0; every other position, and position 0 when there is no
        // ad, is a category row.
        if (position == 0 && mImageLink != null) {
            return VIEW_TYPE_AD;
        } else {
            return VIEW_TYPE_CATEGORY;
        }
    }

    /**
     * Ignores the ad, so a list that shows only the ad still counts as empty.
     */
    public boolean isEmptySecond() {
        return mListData.size() <= 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SecondCategoryHolder) {
            SecondCategoryHolder second = (SecondCategoryHolder) holder;
            // The group data is set before binding so the holder can pass the current group down
            // to its child grid.
            second.setGroupData(groupName, groupId);
            // Subtracts the ad offset: with an ad, position 1 binds mListData.get(0).
            second.onBindData(mListData.get(position - (mImageLink == null ? 0 : 1)));
        } else if (holder instanceof ImageLinkHolder) {
            ImageLinkHolder ad = (ImageLinkHolder) holder;
            ad.onBindData(mImageLink);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            // The ad row is a bare FrameLayout built in code, because ImageLinkHolder accepts only
            // a FrameLayout and adds its image when bound.
            return new ImageLinkHolder(new FrameLayout(parent.getContext()));
        } else {
            return new SecondCategoryHolder(inflater.inflate(R.layout.item_category_list_second, parent, false), listener);
        }
    }

    /**
     * Changes the item count and the offset of every row, which is why the whole set is refreshed.
     */
    public void setAdData(ImageLink data) {
        mImageLink = data;
        notifyDataSetChanged();
    }

    /**
     * Only stores the values and does not notify; they reach the rows at their next bind.
     */
    public void setGroupCategory(String groupName, int id) {
        this.groupName = groupName;
        this.groupId = id;
    }

    /**
     * Replaces the rows and the ad together with one notify, so the item count and the offset
     * change at the same time.
     */
    public void setListAndAdData(ArrayList<Category> data, ImageLink imageLink) {
        mListData.clear();

        mImageLink = imageLink;

        if (data != null && !data.isEmpty()) {
            mListData.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * Also clears any ad, because the ad argument is null.
     */
    public void setListData(ArrayList<Category> data) {
        setListAndAdData(data, null);
    }

}
