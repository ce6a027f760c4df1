/*
 * Lists the area names from the local config for a single-choice filter list, and marks the row
 * whose name equals the chosen area with a check image. The constructor copies the names once and
 * fixes the choice, and getView only reads them, so the shown choice cannot change without a new
 * adapter.
 */
package com.welnelin.android.haoshiqi.search.filterAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.model.Config;

import java.util.ArrayList;

public class AreaFilterAdapter extends BaseAdapter
{
    private ArrayList<String> 	items;
    private String            	selected;
    private LayoutInflater    	layoutInflater;
    private Context           	context;

    public AreaFilterAdapter(Context context, String seleSLected)
    {
        this.context = context;
        selected = seleSLected;
        items = new ArrayList<String>();
        layoutInflater = LayoutInflater.from(context);
        // Both the config and its area array may be null; then the list stays empty and getCount
        // returns 0.
        if(Config.getLocalConfig()!=null&&Config.getLocalConfig().areaOptions!=null)
        {
            String[] areainfos = Config.getLocalConfig().areaOptions;
            for(int i=0;i<areainfos.length;i++){
                items.add(areainfos[i]);
            }
        }
        String all = ResourceUtils.getResString(R.string.all);
        // An empty or null choice falls back to the localized "all" text, so only a config row
        // with exactly that text would show as checked.
        if(TextUtils.isEmpty(seleSLected)){
            selected=all;
        }
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public String getItem(int i)
    {
        return items.get(i);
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
        // Recycled rows keep their holder in the view tag, so both visibility branches below must
        // reset state left from the row's previous use.
        if (contentView == null)
        {
            contentView = layoutInflater.inflate(R.layout.item_filter, null);
            viewHolder = new FilterViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else
        {
            viewHolder = (FilterViewHolder) contentView.getTag();
        }
        String name = items.get(i);
        viewHolder.tvName.setText(name);
        viewHolder.tvSelect.setVisibility(View.GONE);
        if(name.equals(selected)){
            viewHolder.imgArrow.setVisibility(View.VISIBLE);
            viewHolder.imgArrow.setImageResource(R.drawable.ic_batch_checked);
        }else
        {
            viewHolder.imgArrow.setVisibility(View.GONE);
        }
        return contentView;
    }
}
