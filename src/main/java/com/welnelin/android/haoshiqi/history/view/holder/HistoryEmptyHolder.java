/*
 * Empty-state row for the history list; its home button routes to the index page through
 * JumpService, and binding adds nothing beyond the base holder.
 */
package com.welnelin.android.haoshiqi.history.view.holder;

import android.view.View;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.ProductItem;

public class HistoryEmptyHolder extends MultiTypeHolder<ProductItem> implements View.OnClickListener{

    public HistoryEmptyHolder(View itemView) {
        super(itemView);
        // onClick ignores which view was tapped, since only this button is wired.
        itemView.findViewById(R.id.btn_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        JumpService.jump(RouteMapped.format("/index"));
    }

    @Override
    public void onBindData(ProductItem data) {
        super.onBindData(data);
    }
}
