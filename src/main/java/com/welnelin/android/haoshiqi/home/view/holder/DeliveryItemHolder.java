/*
 * Holds a delivery BannerViewPager, set up once in the constructor with a DeliveryBannerAdapter, a
 * hidden indicator and a page margin of 20. setData passes a model's order list to it through
 * refreshData.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.profile.model.DeliveryListModel;
import com.zhpan.bannerview.BannerViewPager;

public class DeliveryItemHolder extends RecyclerView.ViewHolder{

    public final BannerViewPager<DeliveryListModel.DeliveryItemModel> bannerPager;
    public DeliveryItemHolder(@NonNull View itemView) {
        super(itemView);
        bannerPager = itemView.findViewById(R.id.profile_delivery_banner);
        bannerPager.setAdapter(new DeliveryBannerAdapter())
                .setIndicatorVisibility(View.GONE)
                .setPageMargin(20)
                .create();
    }

    public void setData(DeliveryListModel data) {
        bannerPager.refreshData(data.orderList);
    }
}
