/*
 * Backs the top-level filter list: each row shows a filter name from a string array and, beside
 * it, the current value for that filter. There are two layouts. With fromCategory true the array
 * has no category row, so area and price sit at positions 0 and 1; otherwise category, area and
 * price are 0, 1 and 2. Callers push the current values through the setters, and getView reads
 * them when rows are drawn.
 */
package com.welnelin.android.haoshiqi.search.filterAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;

public class MainFilterAdapter extends BaseAdapter
{
    private Context  context;
    private String[] filters;
    private String   categorySelected;
    private String   area;
    private String   price;
    private int      red;
    private int      gray;
    private String   all;
    private boolean  isFromCategory;

    public MainFilterAdapter(Context context, boolean fromCategory)
    {
        this.context = context;
        isFromCategory = fromCategory;
        // The "all" text and both colors are read once here and reused for every row.
        all = ResourceUtils.getResString(R.string.all);
        red = ResourceUtils.getColor(R.color.red);
        gray = ResourceUtils.getColor(R.color.grey);
        if (isFromCategory)
        {
            filters = ResourceUtils.getResStringArray(R.array.filters_no_category);
        } else
        {
            filters = ResourceUtils.getResStringArray(R.array.filters);
        }
    }

    /**
     * Setters only store the value; rows change the next time getView runs, for example after
     * notifyDataSetChanged.
     */
    public void setCategorySelected(String selected)
    {
        categorySelected = selected;
    }

    public void setArea(String area)
    {
        this.area = area;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    @Override
    public int getCount()
    {
        return filters.length;
    }

    @Override
    public String getItem(int i)
    {
        return filters[i];
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup)
    {
        FilterViewHolder viewHolder;
        if (contentView == null)
        {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_filter, null);
            viewHolder = new FilterViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else
        {
            viewHolder = (FilterViewHolder) contentView.getTag();
        }
        viewHolder.tvName.setText(filters[i]);
        // Value text: a null value shows "all"; the color is gray when unset or equal to "all",
        // and red when a real choice is present.
        if (isFromCategory)
        {
            switch (i)
            {
                case 0:
                {
                    viewHolder.tvSelect.setText(area == null ? all : area);
                    viewHolder.tvSelect.setTextColor((area == null) || area.equals(all) ?
                            gray : red);
                    break;
                }
                case 1:
                {
                    viewHolder.tvSelect.setText(price == null ? all : price);
                    // Price uses endsWith rather than equals, so a price label that merely ends
                    // with the "all" text is also treated as unset and drawn gray.
                    viewHolder.tvSelect.setTextColor((price == null) || price.endsWith(all) ?
                            gray : red);
                    break;
                }
                // Rows past the known positions keep whatever value text and color the recycled
                // view last had.
                default:
                    break;
            }
        } else
        {
            switch (i)
            {
                case 0:
                {
                    viewHolder.tvSelect.setText(categorySelected == null ? all : categorySelected);
                    viewHolder.tvSelect.setTextColor((categorySelected == null) || categorySelected.equals(all) ? gray : red);
                    break;
                }
                case 1:
                {
                    viewHolder.tvSelect.setText(area == null ? all : area);
                    viewHolder.tvSelect.setTextColor((area == null) || area.equals(all) ? gray : red);
                    break;
                }
                case 2:
                {
                    viewHolder.tvSelect.setText(price == null ? all : price);
                    viewHolder.tvSelect.setTextColor((price == null) || price.endsWith(all) ? gray : red);
                    break;
                }
                default:
                    break;
            }
        }
        return contentView;
    }
}
