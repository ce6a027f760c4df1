/*
 * Row holder for the member entry of the order check list. Price text and icon are set once in the
 * constructor, and each bind only replaces the title, so a recycled holder keeps the price and
 * icon it was built with.
 */
package com.welnelin.android.haoshiqi.base.ui.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;

public class CheckMemberHolder extends MultiTypeHolder<String> {

    public TextView memberTitle;
    public TextView memberPrice;
    public ImageView imgMember;

    public CheckMemberHolder(View itemView, int price,String memberUrl) {
        super(itemView);
        memberTitle = itemView.findViewById(R.id.check_member_title);
        memberPrice = itemView.findViewById(R.id.check_member_price);
        imgMember = itemView.findViewById(R.id.img_member);
        memberPrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(price)));
        // Placeholder, fallback and error all use the same drawable, so the default member icon
        // shows while loading, when memberUrl is null and when the load fails.
        Glide.with(imgMember).load(memberUrl)
                .placeholder(R.drawable.discountcheck_vip)
                .fallback(R.drawable.discountcheck_vip)
                .error(R.drawable.discountcheck_vip).into(imgMember);
    }

    @Override
    public void onBindData(String memberTitlestr) {
        super.onBindData(memberTitlestr);
        memberTitle.setText(memberTitlestr);
    }
}
