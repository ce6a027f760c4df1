/*
 * Empty shopping-cart row whose bound data is a link string. Binding wires the go_shopping button
 * to jump to that link. Only a null link is skipped; an empty string is still passed to
 * JumpService.jump.
 */
package com.welnelin.android.haoshiqi.shopcar.view.item;

import android.view.View;

import androidx.annotation.NonNull;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;
import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;

/**
 * Description:购物车空页面
 *
 */
public class ShopcarEmptyItem extends TreeRoot<String> {

    @Override
    public int getLayoutId() {
        return R.layout.item_shopcar_empty;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.setOnClickListener(R.id.go_shopping, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getData() != null) {
                    JumpService.jump(getData());
                }
            }
        });
    }
}
