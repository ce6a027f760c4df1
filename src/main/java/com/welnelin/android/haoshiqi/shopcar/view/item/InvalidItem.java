/*
 * Renders one invalid SKU in the cart, showing its name and picture, with a find button that opens
 * SimilarityActivity for that SKU.
 */
package com.welnelin.android.haoshiqi.shopcar.view.item;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.search.similar.SimilarityActivity;
import com.welnelin.android.haoshiqi.shopcar.model.InvalidSkuItemBean;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;
import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;

public class InvalidItem extends TreeRoot<InvalidSkuItemBean> {

        public ImageView goods_photo;
        public TextView find;
        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder) {
            super.onBindViewHolder(viewHolder);


            // The photo view is kept in a field, while the name is set straight through the
            // holder.
            goods_photo= viewHolder.itemView.findViewById(R.id.goods_photo);
            viewHolder.setText(R.id.goods_name,getData().getName());

            ImageUtils.getInstance().displayImage(goods_photo,getData().getPic());

            viewHolder.setOnClickListener(R.id.find, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent carries the SKU id under skuId and a page source label under
                    // page_source, and starts the activity from the row's own view context.
                    Intent intent = new Intent(viewHolder.itemView.getContext(), SimilarityActivity.class);
                    intent.putExtra("skuId", getData().getSkuid());
                    intent.putExtra("page_source","购物车");
                    viewHolder.itemView.getContext().startActivity(intent);

                }
            });



        }

        @Override
        public int getLayoutId() {
            return R.layout.item_shopcar_invalidgoods;
        }
    }
