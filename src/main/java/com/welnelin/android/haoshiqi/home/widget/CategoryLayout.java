/*
 * Lays out a home-page category block: a background picture, a grid of text-and-image buttons
 * inside a horizontal scroll view, and a custom scroll bar that follows that scroll view. init
 * inflates the layout and wires these parts together once. setCategoryData then loads the
 * background and reorders the model's items into row groups. It sets the grid's span count and
 * hands the result, with the width of each item, to the adapter supplied by the caller.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.model.Category;
import com.welnelin.android.haoshiqi.home.model.ImageInfo;
import com.welnelin.android.haoshiqi.home.model.TextImageLink;
import com.welnelin.android.haoshiqi.home.view.holder.CategoryHolder;
import com.welnelin.android.haoshiqi.widget.ObservableHorizontalScrollView;

import java.util.ArrayList;

public class CategoryLayout extends ConstraintLayout {
    public CategoryHolder.InnerAdapter mInnerAdapter;
    public CategoryScrollBar mScrollBar;
    public ObservableHorizontalScrollView mScrollView;
    public RecyclerView mRecyclerView;
    public SimpleImageView mBackgroundImageView;
    public GridLayoutManager mLayoutManager;
    /**
     * Static, so the 10dp bottom padding is converted once and then shared by every instance.
     */
    public static int padding;
    public ArrayList<TextImageLink> mSubButtonData = new ArrayList<>();

    public CategoryLayout(Context context) {
        super(context);
        init(context);
    }

    public CategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_model_home_category, this);
        mScrollBar = findViewById(R.id.scrollbar);
        mRecyclerView = findViewById(R.id.rv_category);
        mRecyclerView.setAnimationCacheEnabled(false);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        // Five spans until setCategoryData sets the real count.
        mLayoutManager = new GridLayoutManager(getContext(), 5);
        mRecyclerView.setLayoutManager(mLayoutManager);

        if (padding <= 0) {
            padding = DipUtil.dpToPx(getContext(), 10);
        }
        mRecyclerView.setPadding(0, 0, 0, padding);
        mBackgroundImageView = findViewById(R.id.iv_category_bg);
        ViewGroup.LayoutParams layoutParams = mBackgroundImageView.getLayoutParams();
        // The background spans the full screen width, whatever the width of this layout.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        mBackgroundImageView.setLayoutParams(layoutParams);
        mScrollView = findViewById(R.id.scrollview);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollBar.setHorizontalScrollView(mScrollView);
    }

    public void setCategoryData(Category model, CategoryHolder.InnerAdapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        if (mBackgroundImageView != null && model != null && model.getBackground() != null
                && !TextUtils.isEmpty(model.getBackground().getUrl())) {
            ImageInfo info = model.getBackground();
            int w = info.getWidth();
            int h = info.getHeight();
            // The picture is only requested when both dimensions are positive.
            if (w > 0 && h > 0 && !TextUtils.isEmpty(info.getUrl())) {
                mBackgroundImageView.setAnimImageURI(info.getUrl(), w, h);
            }
        }
        int column = 5;
        if (model != null) {
            // A row count of zero or less is written back into the model as 1, so the stride loop
            // below cannot get stuck on a step of 0.
            if (model.getRow() <= 0) {
                model.setRow(1);
            }

            if (model.getColumn() > 0) {
                column = model.getColumn();
            }

            mSubButtonData.clear();
            ArrayList<TextImageLink> subItems = model.getList();
            if (subItems != null && !subItems.isEmpty()) {
                // The scroll bar is hidden when the items fit: at most one column count of items,
                // or, with two rows, at most twice that, e.g. 10 items in 5 columns and 2 rows.
                if (subItems.size() <= column || (model.getRow() == 2 && subItems.size() - column - column <= 0)) {
                    mScrollBar.setVisibility(View.GONE);
                } else {
                    mScrollBar.setVisibility(View.VISIBLE);
                }
                SparseArray<ArrayList<TextImageLink>> dataGroup = new SparseArray<>();
                for (int i = 0; i < model.getRow(); i++) {
                    dataGroup.put(i, new ArrayList<TextImageLink>());
                }
                // Item i goes to group i % rows. With 2 rows, items a b c d e become group 0 = a c
                // e and group 1 = b d, and are flattened in that order.
                for (int i = 0; i < subItems.size(); i = i + model.getRow()) {
                    for (int j = 0; j < model.getRow(); j++) {
                        ArrayList<TextImageLink> children = dataGroup.get(j);
                        if (i + j < subItems.size()) {
                            children.add(subItems.get(i + j));
                        }
                    }
                }
                for (int i = 0, ii = dataGroup.size(); i < ii; i++) {
                    ArrayList<TextImageLink> children = dataGroup.get(i);
                    mSubButtonData.addAll(children);
                }
                // The span count is the item count per row, rounded up. For example, 9 items in 2
                // rows give 4.5, which becomes 5.
                float scale = subItems.size() * 1.0f / model.getRow();
                // Compares with the model's own column value, not the defaulted one; when there
                // are few items, the grid gets one span per item.
                if (subItems.size() <= model.getColumn()) {
                    mLayoutManager.setSpanCount(subItems.size());
                } else {
                    mLayoutManager.setSpanCount((int) Math.ceil(scale));
                }
            }

            // Tracking ids are set only when a model is given; a null model also leaves
            // mSubButtonData as it was, not cleared.
            mInnerAdapter.setTrackId(model.getId());
            mInnerAdapter.setFlowCode(model.getFlowCode());
        }
        mRecyclerView.setAdapter(mInnerAdapter);
        // Each item is the screen width divided by the column count, e.g. 1080 / 5 = 216 px. The
        // grid fills row by row, so in the example above (span 3) the first row shows a c e and
        // the second b d.
        mInnerAdapter.setData(getResources().getDisplayMetrics().widthPixels / column, mSubButtonData);
        mInnerAdapter.notifyDataSetChanged();
    }
}
