/*
 * Shows a clickable banner image in the cart list: binding loads the image URL into the image
 * view, and tapping anywhere on the row jumps to the data's link.
 */
package com.welnelin.android.haoshiqi.shopcar.view.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;
import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;

public class ImageBannerItem extends TreeRoot<ImageLink> implements View.OnClickListener {

    public ImageView iv;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        super.onBindViewHolder(holder);
        // Without data the row gets no click listener, so onClick is never wired up for it.
        if (getData() == null) {
            return;
        }
        iv = holder.itemView.findViewById(R.id.image);
        holder.itemView.setOnClickListener(this);
        // A missing image or an empty URL still leaves the row clickable, just with no image
        // loaded.
        if (getData().getImage() == null) {
            return;
        }

        if (!TextUtils.isEmpty(getData().getImage().getUrl())) {
            ImageLoader.display(getData().getImage().getUrl(), iv);
        }

    }

    @Override
    public void onClick(View v) {
        JumpService.jump(getData().getLink());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_banner_image;
    }
}
