/*
 * Heading row for the recommendation section. Binding always writes the fixed text "你可能还喜欢" into
 * its title view and ignores the bound TypeProductItem. The onClick handler is empty, and the bind
 * does not register it on any view.
 */
package com.welnelin.android.haoshiqi.shopcar.view.item;

import android.view.View;

import androidx.annotation.NonNull;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;
import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;

public class TitleBarItem extends TreeRoot<TypeProductItem> implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.layout_model_product_list_titlebar_holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.setText(R.id.tv_title_bar_text, "你可能还喜欢");
    }


    @Override
    public void onClick(View v) {
    }
}
