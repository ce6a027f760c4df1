/*
 * List header holder whose bound Integer is only forwarded to MultiTypeHolder. Its own work is
 * padding the root layout at creation.
 */
package com.welnelin.android.haoshiqi.search;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;

public class RecommHeadHolder extends MultiTypeHolder<Integer> {

    public ConstraintLayout root;

    public RecommHeadHolder(View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.root);

        // Converts 10dp to pixels for the screen density, so the padding keeps the same physical
        // size across screens.
        int dp10 = DipUtil.dpToPx(itemView.getContext(), 10.0F);
        root.setPadding(dp10, dp10, dp10, dp10);
    }

    @Override
    public void onBindData(Integer data) {
        super.onBindData(data);
    }
}
