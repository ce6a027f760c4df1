/*
 * Holds a RecyclerView title row and sizes it from the "recommend.opened" setting, which defaults
 * to true. When the setting is on, the row is 53dp tall; when it is off, the row has zero height
 * and is effectively hidden. The constructor collapses the row only when the setting is off.
 * onBindData sets the title text and reapplies the height on every bind, so a change to the
 * setting shows up on the next bind.
 */
package com.welnelin.android.haoshiqi.profile.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.haoshiqi.common.provider.Settings;

public class ProductListTitleBarHolder extends RecyclerView.ViewHolder {

    public TextView mTitleView;

    public ProductListTitleBarHolder(@NonNull View itemView) {
        super(itemView);
        mTitleView = itemView.findViewById(R.id.tv_title_bar_text);
        if (!Settings.getBoolean("recommend.opened", true)) {
            try {
                // The cast expects RecyclerView.LayoutParams on the item view. Any Throwable here,
                // such as a failed cast or missing params, is printed, and the row keeps its
                // current size.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (Settings.getBoolean("recommend.opened", true)) {
                    lp.height = DipUtil.dip2px(itemView.getContext(), 53.0F);
                } else {
                    lp.height = 0;
                }
                itemView.setLayoutParams(lp);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void onBindData(String titleText) {
        // Returns early when the inflated layout has no tv_title_bar_text view, which also skips
        // the height update below.
        if (mTitleView == null) {
            return;
        }
        // A null or empty title falls back to the built-in default label.
        if (!TextUtils.isEmpty(titleText)) {
            mTitleView.setText(titleText);
        } else {
            mTitleView.setText("精选推荐");
        }
        try {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // The height is reapplied on each bind so that a recycled row follows the current
            // setting.
            if (Settings.getBoolean("recommend.opened", true)) {
                lp.height = DipUtil.dip2px(itemView.getContext(), 53.0F);
            } else {
                lp.height = 0;
            }
            itemView.setLayoutParams(lp);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
