/*
 * Shows a member perk as a picture, a name and a detail line, taken from either of two models.
 * onBindData reads a ProductMemberData tip entry through its getters. setorderdata reads a
 * MemberOpenInfo entry through its fields and leaves the views untouched when that entry is null.
 * Both paths load the picture with Glide, tied to the image view.
 */
package com.welnelin.android.haoshiqi.groupbuy.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.model.ProductMemberData;
import com.welnelin.android.haoshiqi.model.order.MemberOpenInfo;

public class MemberDiscountHolder extends MultiTypeHolder<ProductMemberData.Tips.Content> {

    public ImageView image;
    public TextView tvName, tvDetail;

    public MemberDiscountHolder(@NonNull View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        tvName = itemView.findViewById(R.id.tv_name);
        tvDetail = itemView.findViewById(R.id.tv_detail);
    }


    public void setorderdata(MemberOpenInfo.ProductSaleServes.Content content) {
        // A null entry keeps whatever an earlier bind put in the three views.
        if (content != null) {
            Glide.with(image).load(content.pic).into(image);
            tvName.setText(content.name);
            tvDetail.setText(content.detail);
        }
    }


    @Override
    public void onBindData(ProductMemberData.Tips.Content data) {
        super.onBindData(data);

        Glide.with(image).load(data.getPic()).into(image);
        tvName.setText(data.getName());
        tvDetail.setText(data.getDetail());

    }
}
