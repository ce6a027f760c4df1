/*
 * A full-width popup that lists sort options over a dimmed background. The row whose sortType
 * equals the current target's is drawn red with its tag image shown, and every other row is black
 * with the tag hidden. Tapping a row logs an analytics event, hands the item to the optional
 * callback and closes the popup. A click on the root view outside the list also closes it. The
 * height is either the full parent or the screen height minus a given offset.
 */
package com.welnelin.android.haoshiqi.search.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.search.tool.SortItem;
import com.welnelin.android.haoshiqi.search.tool.SortPinnedUtils;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;

import java.util.ArrayList;

public class SortPop extends PopupWindow {

    private SortItem targetItem;
    private Context context;
    private ArrayList<SortItem> itemList;

    /**
     * Uses the default option list from SortItem.getSortItems().
     */
    public SortPop(Context context, SortItem targetItem, final SortPinnedUtils.OnSortSelected onSortSelected, int height) {
        this(context, targetItem, SortItem.getSortItems(), onSortSelected, height);
    }

    public SortPop(Context context, SortItem targetItem, ArrayList<SortItem> itemList, final SortPinnedUtils.OnSortSelected onSortSelected, int height) {
        this.context = context;
        this.itemList = itemList;
        this.targetItem = targetItem;

        View view = LayoutInflater.from(context).inflate(R.layout.pop_sort, null);

        // The root fills the popup, so a click that reaches it rather than a list row closes the
        // popup; OnClickListenerWithCheck passes clicks on to onTrulyClick.
        view.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                dismiss();
            }
        });

        ListView lv = view.findViewById(R.id.lv);
        lv.setAdapter(new SortAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from itemList by position, because the adapter's getItem returns
                // null; the callback may be null, and the popup closes either way.
                UMengEventUtils.searchResultSortType("", SortPop.this.itemList.get(position).name);
                if (onSortSelected != null) onSortSelected.onSortTypeSelected(SortPop.this.itemList.get(position));
                dismiss();
            }
        });
        setAnimationStyle(R.style.AnimZoomVT);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A height of 0 means fill the parent; otherwise it is subtracted from the screen height,
        // for example 1920 - 300 gives a 1620 px popup.
        if (height == 0) {
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            setHeight(PhoneUtils.getPhoneHeight(context) - height);
        }

        setFocusable(true);
        // ARGB color with alpha 0xb0, so the content behind shows through darkened.
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(colorDrawable);
    }

    /**
     * Reads the outer itemList, targetItem and context fields; getItem and getItemId return null
     * and 0, so callers work with the position only.
     */
    private class SortAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not used.
            View view = LayoutInflater.from(context).inflate(R.layout.item_sort, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            ImageView imgTag = view.findViewById(R.id.img_tag);

            SortItem item = itemList.get(position);
            tvName.setText(item.name);
            // Matches on sortType rather than object identity, so a separate SortItem instance
            // with the same type is still marked; targetItem must be non-null here.
            if (item.sortType == targetItem.sortType) {
                tvName.setTextColor(ResourceUtils.getColor(R.color.red));
                imgTag.setVisibility(View.VISIBLE);
            } else {
                tvName.setTextColor(ResourceUtils.getColor(R.color.black_light));
                imgTag.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }
}
