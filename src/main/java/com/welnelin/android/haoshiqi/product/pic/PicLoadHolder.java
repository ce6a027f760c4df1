/*
 * initView looks up the image view in the item layout. updateUI hands each image address to Glide,
 * which shows the default product image while the picture loads and also when loading fails.
 */
package com.welnelin.android.haoshiqi.product.pic;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.welnelin.android.haoshiqi.R;

/**
 * 商品图轮播的一页 (layout_product_banner_item): 按地址加载一张商品图
 */
public class PicLoadHolder extends Holder<String> {

    public ImageView imageView;

    public PicLoadHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.iv_banner_pic);
    }

    @Override
    public void updateUI(String data) {
        Glide.with(imageView.getContext())
                .load(data)
                .placeholder(R.drawable.ic_product_default)
                .error(R.drawable.ic_product_default)
                .into(imageView);
    }
}
