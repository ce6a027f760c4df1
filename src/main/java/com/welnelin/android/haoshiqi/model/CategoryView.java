/*
 * Pairs a Category with the row view that displays it and switches that row between its selected
 * and unselected look. The tv_category text view is looked up once in the constructor. setSelected
 * then sets a transparent background and red text when selected, or a white background and
 * black_light text when not.
 */
package com.welnelin.android.haoshiqi.model;

import android.view.View;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;

public class CategoryView {
    public Category category;
    private View targetView;
    private TextView tvName;

    /**
     * targetView must contain a view with id tv_category. Otherwise tvName is null and setSelected
     * throws when it sets the text color.
     */
    public CategoryView(Category category, View targetView) {
        this.category = category;
        this.targetView = targetView;
        tvName = targetView.findViewById(R.id.tv_category);
    }

    public void setSelected(boolean select) {
        if (targetView != null) {
            if (select) {
                targetView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
                tvName.setTextColor(ResourceUtils.getColor(R.color.red));
            } else {
                targetView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                tvName.setTextColor(ResourceUtils.getColor(R.color.black_light));
            }
        }

    }
}
