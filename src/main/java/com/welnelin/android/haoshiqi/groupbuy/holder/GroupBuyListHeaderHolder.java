/*
 * Builds a group-buy list header inside the holder's own LinearLayout. It holds an optional search
 * bar that opens BlankSearchActivity, followed by rows of icon-and-label buttons, each handing its
 * jump type and URL to JumpService. There are min(size, 5) columns and ceil(size / 5) rows, with
 * the row count capped at two, so at most ten buttons appear. The constructor builds the header
 * once with showSearch still false. setShowSearch empties the layout and rebuilds it whenever the
 * flag actually changes.
 */
package com.welnelin.android.haoshiqi.groupbuy.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BlankSearchActivity;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.SubButton;

import java.util.ArrayList;

public class GroupBuyListHeaderHolder extends MultiTypeHolder<ArrayList<SubButton>> {

    /**
     * Holds one horizontal LinearLayout per button row from the latest build; each build replaces
     * the list with a new one.
     */
    public ArrayList<LinearLayout> subButtonLayoutList;
    /**
     * Read only while building, so changing it directly has no visible effect until the next
     * rebuild; setShowSearch sets it and rebuilds.
     */
    public boolean showSearch = false;

    public GroupBuyListHeaderHolder(View itemView, ArrayList<SubButton> buttons) {
        super(itemView, buttons);
        // The header is built here from the buttons passed in. Later changes to the list do not
        // rebuild it; changing showSearch through setShowSearch does.
        createHeaderView((LinearLayout) itemView);
    }

    /**
     * Expects liner to be itemView with no children left from an earlier build, and returns that
     * same layout.
     */
    private View createHeaderView(LinearLayout liner) {
        subButtonLayoutList = new ArrayList<>();

        liner.setOrientation(LinearLayout.VERTICAL);
        liner.setBackgroundColor(Color.WHITE);
        // This one value serves as the search padding and margins, the divider height and each
        // button's vertical padding.
        int margin = itemView.getResources().getDimensionPixelSize(R.dimen.dp_8);

        if (showSearch) {
            TextView search = new TextView(itemView.getContext());
            search.setBackgroundResource(R.drawable.shape_round_bg);
            search.setPadding(margin, margin, margin, margin);
            LinearLayout.LayoutParams searchParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            searchParam.setMargins(margin, margin, margin, margin);
            search.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_main_search, 0, 0, 0);
            search.setCompoundDrawablePadding(margin);
            search.setText(R.string.group_search_tip);
            search.setTextSize(14);
            search.setMaxLines(1);
            search.setTextColor(itemView.getResources().getColor(R.color.grey));
            liner.addView(search, searchParam);
            search.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    Intent searchIntent = new Intent(itemView.getContext(), BlankSearchActivity.class);
                    searchIntent.putExtra("title", "拼团");
                    searchIntent.putExtra("hint", "搜索拼团商品");
                    searchIntent.putExtra("action", "com.welnelin.android.haoshiqi.groupsearchresult");
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // context that is not an Activity.
                    if (!(itemView.getContext() instanceof Activity)) {
                        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    itemView.getContext().startActivity(searchIntent);
                }
            });

            // A grey strip, margin pixels tall, separates the search bar from the button rows.
            View split = new View(itemView.getContext());
            split.setBackgroundColor(itemView.getResources().getColor(R.color.bg_grey_light));
            liner.addView(split, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, margin));
        }
        int linenum = getLinearCount();
        ImageView icon;
        TextView description;

        LinearLayout.LayoutParams childparam = null;
        LinearLayout.LayoutParams iconParam = null;
        LinearLayout.LayoutParams desParam = null;

        for (int i = 0; i < linenum; i++) {

            LinearLayout lineLayout = new LinearLayout(itemView.getContext());
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            liner.addView(lineLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            subButtonLayoutList.add(lineLayout);

            int colNum = getColumnCount();
            int iconSize = DensityUtil.dip2px(itemView.getContext(), 35);
            // The screen width is split evenly among the columns: on a 1080 px screen, five
            // buttons get 216 px each and three get 360 px.
            int itemWidth = PhoneUtils.getPhoneWidth(itemView.getContext()) / colNum;

            // The params are created on the first row and reused for every cell, since the column
            // count and sizes stay fixed within one build.
            if (childparam == null) {
                childparam = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                iconParam = new LinearLayout.LayoutParams(iconSize, iconSize);
                desParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                desParam.topMargin = DensityUtil.dip2px(itemView.getContext(), 5);
            }


            for (int col = 0; col < colNum; col++) {

                // Maps row and column to a list index. With 7 buttons, row 0 takes indexes 0–4 and
                // row 1 takes 5–6, then stops at 7.
                int index = i * colNum + col;

                // The last row may be partial, so the loop stops once the list runs out instead of
                // adding empty cells.
                if (index >= itemData.size()) {
                    break;
                }

                SubButton subButton = itemData.get(index);

                LinearLayout childc = new LinearLayout(itemView.getContext());
                childc.setGravity(Gravity.CENTER);
                childc.setPadding(0, margin, 0, margin);
                childc.setOrientation(LinearLayout.VERTICAL);

                icon = new ImageView(itemView.getContext());
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icon.setImageResource(0);
                ImageUtils.getInstance().displayImage(icon, subButton.icon);
                childc.addView(icon, iconParam);

                description = new TextView(itemView.getContext());
                description.setTextColor(itemView.getResources().getColor(R.color.grey));
                description.setTextSize(12);
                description.setText(subButton.label);
                childc.addView(description, desParam);

                lineLayout.addView(childc, childparam);

                // Each listener captures its own cell's subButton, so a tap jumps with that
                // button's type and URL.
                childc.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        JumpService.jump(v.getContext(), subButton.jumpType, subButton.jumpUrl);
                    }
                });

            }

        }
        return liner;
    }

    /**
     * Sizes 1–4 give that many columns and anything above 4 gives 5; a null or empty list also
     * gives 5.
     */
    private int getColumnCount() {
        if (itemData != null && (itemData.size() != 0)) {
            if (itemData.size() > 4) {
                return 5;
            }
            return itemData.size();
        }
        return 5;
    }

    /**
     * Rounds size / 5 up and caps the result at two. For example, 7 gives 1 + 1 = 2, 12 gives 3
     * and is capped to 2, and 0 gives no rows. A null list falls back to 2.
     */
    private int getLinearCount() {
        int line = 2;
        if (itemData != null) {
            int size = itemData.size();
            line = (size / 5) + (size % 5 == 0 ? 0 : 1);
            line = Math.min(line, 2);
        }
        return line;
    }

    public void setShowSearch(boolean showSearch) {
        // Rebuilds only on a real change. removeAllViews must come first, or the old search bar
        // and rows would stay above the new ones.
        boolean changed = this.showSearch != showSearch;
        this.showSearch = showSearch;
        if (changed) {
            ((LinearLayout) itemView).removeAllViews();
            createHeaderView((LinearLayout) itemView);
        }
    }
}
