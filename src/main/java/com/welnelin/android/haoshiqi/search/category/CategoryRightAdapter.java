/*
 * Lists top-level categories for a ListView: each row shows the category title and its
 * subcategories as thumbnails with names, three per line. Tapping a title or a subcategory passes
 * that entry's id and name to the listener. Any entry whose name equals categoryName is drawn in
 * red. The last row also gets a white filler view sized from the screen height.
 */
package com.welnelin.android.haoshiqi.search.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.DBaseAdapter;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryRightAdapter extends DBaseAdapter<Category> {
    private OnItemClickListener mItemClickListener;
    private String categoryName;
    private LinearLayout.LayoutParams itemParams;
    private LinearLayout.LayoutParams itemImageParams;

    /**
     * Each subcategory cell is a quarter of the screen width, and its image is a square of half
     * that. On a 1080 px wide screen, for example, cells are 270 px and images 135×135 px, so
     * three cells fill 810 px.
     */
    public CategoryRightAdapter(Context context, List<Category> list, OnItemClickListener listener) {
        super(context, list);
        this.mItemClickListener = listener;
        int width = PhoneUtils.getPhoneWidth(context) / 4;
        itemParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemImageParams = new LinearLayout.LayoutParams((width) / 2, (width) / 2);
    }

    /**
     * Takes effect on the next getView pass; callers need to refresh the list to repaint the
     * highlight.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Rows are recycled, so every bind must reset the title colour, click handler and
        // subcategory views that a previous category left behind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_category_list, null);
            viewHolder = new ViewHolder();
            viewHolder.contentLayout = (LinearLayout) ViewHelper.getView(convertView, R.id.ll_content);
            viewHolder.parentCategoryTitle = (TextView) ViewHelper.getView(convertView, R.id.tv_name);
            viewHolder.parentCategory = (LinearLayout) ViewHelper.getView(convertView, R.id.ll_category_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Category model = list.get(position);
        viewHolder.parentCategoryTitle.setText(model.name);

        viewHolder.parentCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(model.id,
                            model.name);
                }
            }
        });

        // Both branches set a colour because a recycled row may still be red from an earlier
        // category.
        if(model.name.equals(categoryName)) {
            viewHolder.parentCategoryTitle.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            viewHolder.parentCategoryTitle.setTextColor(context.getResources().getColor(R.color.important_black));
        }

        final ArrayList<Category> subCategories = model.subCategories;
        // Clears the subcategory grid from the previous bind before rebuilding it; without this,
        // recycled rows would stack old items.
        viewHolder.contentLayout.removeAllViews();
        LinearLayout contentItemLayout = null;
        for (int i = 0; i < subCategories.size(); i++) {
            final Category category = subCategories.get(i);
            // A new horizontal line starts at i = 0, 3, 6 and so on. For example, 7 subcategories
            // give lines of 3, 3 and 1.
            if (i % 3 == 0) {
                contentItemLayout = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.contentLayout.addView(contentItemLayout, layoutParams);
            }

            LinearLayout item = (LinearLayout) View.inflate(context, R.layout.include_item_category, null);
            TextView tvType = ViewHelper.getView(item, R.id.tv_item);
            ImageView imgItem = ViewHelper.getView(item, R.id.img_item);
            imgItem.setLayoutParams(itemImageParams);
            ImageUtils.getInstance().displayImage(imgItem, category.thumbnail);
            tvType.setText(category.name);
            // Cells are inflated fresh on each bind, so only the match case needs a colour; the
            // others keep the layout's default.
            if(subCategories.get(i).name.equals(categoryName)) {
                tvType.setTextColor(context.getResources().getColor(R.color.red));
            }

            item.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    if (mItemClickListener != null)
                        mItemClickListener.onItemClick(category.id, category.name);
                }
            });
            if (contentItemLayout != null)
                contentItemLayout.addView(item, itemParams);
        }

        // Pad the last item with a filler view so the list can scroll it up to the top
        if (position == list.size() - 1 && viewHolder.contentLayout.findViewById("fixhei".hashCode()) == null) {
            // Filler height is the screen height minus 116 dp minus the grid's natural height. For
            // example, on a 1920 px screen at 3× density with a 600 px grid: 1920 − 348 − 600 =
            // 972 px.
            int phoneHeight = PhoneUtils.getPhoneHeight(context);
            LogUtils.d("fixhei", "phoneHeight: " + phoneHeight);
            int offset = DensityUtil.dip2px(context, 116);
            // UNSPECIFIED specs let the grid report its full natural height rather than a size
            // bounded by the parent.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            viewHolder.contentLayout.measure(widthSpec, heightSpec);
            int height = viewHolder.contentLayout.getMeasuredHeight();
            LogUtils.d("fixhei", "childHeight: " + height);
            View fixView = new View(context);
            // The hash of a fixed string gives the filler a stable id, which the check above uses
            // to find an existing filler in this row.
            fixView.setId("fixhei".hashCode());
            fixView.setBackgroundColor(context.getResources().getColor(R.color.white));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, phoneHeight - offset - height);
            viewHolder.contentLayout.addView(fixView, layoutParams);
        }
        return convertView;
    }

    /**
     * Caches the row's views in the convertView tag so recycled rows skip repeated lookups.
     */
    private class ViewHolder {
        public LinearLayout contentLayout;
        public TextView parentCategoryTitle;
        public LinearLayout parentCategory;
    }

    /**
     * Called with the id and name of the tapped category or subcategory.
     */
    public interface OnItemClickListener {
        void onItemClick(int id, String name);
    }
}
