/*
 * Holds the three views of a filter row, found once through Butter Knife at construction, so
 * adapters can keep it in the row's tag and skip repeated lookups.
 */
package com.welnelin.android.haoshiqi.search.filterAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class FilterViewHolder
{
    @BindView(R.id.img_arrow)
    ImageView imgArrow;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_select)
    TextView tvSelect;

    public FilterViewHolder(View view)
    {
        ButterKnife.bind(this,view);
    }
}
