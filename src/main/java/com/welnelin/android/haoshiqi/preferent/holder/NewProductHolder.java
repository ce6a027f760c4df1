/*
 * Shows a section header above a paged strip of products. Binding fills the header's title,
 * subtitle and an optional view-all action, then builds a new NewProductViewPageAdapter over the
 * model for the current section. The CategoryScrollBar is shown and linked to the ViewPager only
 * when there are more than three products. The owner calls setPosition and isRefersh before
 * onBindData, since binding reads both.
 */
package com.welnelin.android.haoshiqi.preferent.holder;

import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.widget.RecommendHeader;
import com.welnelin.android.haoshiqi.home.model.ProductModel;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.CategoryScrollBar;
import com.welnelin.android.haoshiqi.preferent.adapter.NewProductViewPageAdapter;

public class NewProductHolder extends MultiTypeHolder<ProductModel> implements RecommendHeader.onBtnMoreListener {

    public RecommendHeader recommendHeader;
    public CategoryScrollBar scrollbar;
    public ViewPager viewPager;
    public NewProductViewPageAdapter newProductViewPageAdapter;
    public boolean mIsRefersh;

    public int mSection;


    public NewProductHolder(View itemView) {
        super(itemView);
        recommendHeader = itemView.findViewById(R.id.recommend_header);
        scrollbar = itemView.findViewById(R.id.scrollbar);
        viewPager = itemView.findViewById(R.id.view_pager);
        // This first adapter uses whatever itemData and mSection hold at construction; each
        // onBindData replaces it.
        newProductViewPageAdapter=new NewProductViewPageAdapter(itemView.getContext(),itemData,mSection);
        viewPager.setAdapter(newProductViewPageAdapter);
        scrollbar.setViewPage(viewPager);
    }

    public void isRefersh( boolean isRefersh) {
        this.mIsRefersh = isRefersh;
    }


    /**
     * 查看更多
     */
    @Override
    public void onBtnMoreClick() {
        // The jump happens only when a link exists, but the view_all event is tracked on every
        // tap.
        if (!TextUtils.isEmpty(itemData.getLink())) {
            JumpService.jump(itemData.getLink());
        }
        TrackEvent.Builder builder = TrackEvent.track();
        builder.put("page_name", "特惠专区");
        builder.put("module_name", "精选推荐");
        Tracker.trackAction("view_all", builder.build());
    }

    public void setPosition(int section) {
        mSection = section;
    }

    @Override
    public void onBindData(ProductModel data) {
        super.onBindData(data);
        if (data == null) {
            return;
        }
        recommendHeader.setTitle(data.getTitle(), R.color.black, 17);
        recommendHeader.setSubtitle(data.getSubTitle(), R.color.color_666666, 12, false);
        // The view-all label is added only when the model has a link.
        if(!TextUtils.isEmpty(data.getLink())) {
            recommendHeader.setMore("查看全部", R.color.color_999999, 12, 0);
        }
        recommendHeader.setOnBtnMoreListener(this);


        // A fresh adapter on each bind lets the pager show the new model with the section set
        // through setPosition.
        newProductViewPageAdapter=new NewProductViewPageAdapter(itemView.getContext(),data,mSection);
        viewPager.setAdapter(newProductViewPageAdapter);
        // On refresh the scroll bar goes back to its start position.
        if (mIsRefersh) {
            scrollbar.setStartX(0);
        }
        // Three or fewer products hide the scroll bar. Four or more show it and link it to the
        // pager again.
        if (data.getList().size()<=3){
            scrollbar.setVisibility(View.GONE);
        }else {
            scrollbar.setVisibility(View.VISIBLE);
            scrollbar.setViewPage(viewPager);
        }



    }
}
