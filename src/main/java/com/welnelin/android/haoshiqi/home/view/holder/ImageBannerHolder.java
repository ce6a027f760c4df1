/*
 * Shows a single tappable image for one ImageLink in a FrameLayout row. The setters for corner
 * radius, scale mode and margins only store pixel values. onBindData reads those values, so the
 * setters must be called before binding to take effect. Each bind replaces the frame's child with
 * a fresh SimpleImageView and loads the image URL into it, and a tap anywhere on the row jumps to
 * the bound link.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;

/**
 * 单张图片 banner 用到的 holderview
 */

public class ImageBannerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set by onBindData; onClick reads its link.
     */
    public ImageLink itemData;

    /**
     * Margins in pixels, converted from dp by setImageParentMargin and applied to the row on each
     * bind.
     */
    public int top;
    public int right;
    public int bottom;
    public int left;
    public Context context;
    /**
     * Corner radius in pixels. 0 means a plain load through ImageLoader; any other value means a
     * rounded load.
     */
    public float conners;
    public boolean fitXYFlag = false;

    public ImageBannerHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        if (itemView instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout)itemView;
            // Gives the row RecyclerView.LayoutParams, which onBindData casts and edits.
            frameLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            itemView.setOnClickListener(this);
        } else {
            throw new IllegalArgumentException("unsupported view type: "+itemView.getClass());
        }
    }

    /**
     * 设置图片圆角
     * @param conners
     */
    public void loadRoundImage(float conners){
        // Stores the radius already converted from dp to pixels, using the context captured in the
        // constructor.
        this.conners = DensityUtil.dip2px(context, conners);
    }

    public void onBindData(ImageLink model) {
        this.itemData = model;
        if (itemView instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout)itemView;
            RecyclerView.LayoutParams itemLayoutParam = (RecyclerView.LayoutParams) frameLayout.getLayoutParams();
            itemLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemLayoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemLayoutParam.setMargins(left, top, right, bottom);
            frameLayout.setLayoutParams(itemLayoutParam);
            // Drops the image from the previous bind so a recycled holder shows only one image.
            frameLayout.removeAllViews();

            SimpleImageView imageView = new SimpleImageView(itemView.getContext());
            // FIT_XY stretches the image to fill the view's bounds; FIT_CENTER scales it to fit
            // inside while keeping its proportions.
            if(fitXYFlag) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            FrameLayout.LayoutParams iconlayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayout.addView(imageView, iconlayoutParam);
            // The rounded path also passes the image's own width and height along with the radius.
            if(conners != 0){
                imageView.setRoundAnimImageURI(itemData.getImage().getUrl(),itemData.getImage().getWidth(),itemData.getImage().getHeight(), conners);
            }else {
                ImageLoader.display(itemData.getImage().getUrl(), imageView);
            }
        } else {
            throw new IllegalArgumentException("unsupported view type: "+itemView.getClass());
        }
    }



    @Override
    public void onClick(View v) {
        // Ignores taps that come too close together, so one double tap opens only one page.
        if (FastClickUtils.isFastClick()) return;
        JumpService.jump(itemData.getLink());
    }

    /**
     * 设置图片显示样式
     * @param fitXY
     */
    public void setImageStyleFitXY(boolean fitXY){
        fitXYFlag = fitXY;
    }


    /**
     * 设置图片父布局的margin
     */
    public void setImageParentMargin(int left, int top, int right, int bottom){
        this.left = DensityUtil.dip2px(context, left);
        this.top = DensityUtil.dip2px(context, top);
        this.right = DensityUtil.dip2px(context, right);
        this.bottom = DensityUtil.dip2px(context, bottom);
    }


    /**
     * 设置图片父布局的margin，四边相同
     */
    public void setImageParentMargin(int margin){
        // Same dp-to-pixel conversion as the four-argument form, with one value for every side.
        this.left = DensityUtil.dip2px(context, margin);
        this.top = DensityUtil.dip2px(context, margin);
        this.right = DensityUtil.dip2px(context, margin);
        this.bottom = DensityUtil.dip2px(context, margin);
    }
}
