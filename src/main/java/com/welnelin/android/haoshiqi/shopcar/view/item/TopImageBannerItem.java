/*
 * Shows one ImageLink as a rounded image and jumps to its link when tapped. With null data,
 * binding returns before the image view or click listener is set. With a null image or an empty
 * URL, the row stays clickable but no image is loaded.
 */
package com.welnelin.android.haoshiqi.shopcar.view.item;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;
import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;

public class TopImageBannerItem extends TreeRoot<ImageLink> implements View.OnClickListener {


    public SimpleImageView iv;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        super.onBindViewHolder(holder);
        if (getData() == null) {
            return;
        }
        iv = holder.itemView.findViewById(R.id.image);
        holder.itemView.setOnClickListener(this);
        if (getData().getImage() == null) {
            return;
        }
        if (!TextUtils.isEmpty(getData().getImage().getUrl())) {
            // The image's own width and height are passed along with a 3.0 rounding value.
            iv.setRoundAnimImageURI(getData().getImage().getUrl(), getData().getImage().getWidth(), getData().getImage().getHeight(), 3.0F);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_banner_image_top;
    }

    @Override
    public void onClick(View v) {
        // Reached only after a bind with non-null data, since that is the only place the listener
        // is attached.
        JumpService.jump(getData().getLink());
    }
}
