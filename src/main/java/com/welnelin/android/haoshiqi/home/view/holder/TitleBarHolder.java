/*
 * Shows one image as a full-width row whose size and margins come from the bound DataModel. The
 * constructor gives the row a bottom-border background. The first onBindData builds the row sizing
 * and an image child; every bind then loads the first TitleBar's image into that child.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.model.DataModel;
import com.welnelin.android.haoshiqi.home.model.ImageInfo;
import com.welnelin.android.haoshiqi.home.model.TitleBar;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;

import java.util.HashMap;

@Deprecated
public class TitleBarHolder extends MultiTypeHolder<DataModel<TitleBar>> {
    /**
     * setProperties ignores a null argument, so this map keeps its previous value and is never
     * null.
     */
    public HashMap<String, Object> mProperties;
    public boolean init = false;

    public SimpleImageView imageView;

    public TitleBarHolder(View itemView) {
        super(itemView);
        mProperties = new HashMap<>();

        // The one pixel of bottom padding keeps child views off the last pixel row, so the bottom
        // of this background stays visible under the image.
        itemView.setBackgroundResource(R.drawable.divider_border_bottom);
        itemView.setPadding(0, 0, 0, 1);
    }

    public void setProperties(HashMap<String, Object> properties) {
        if (properties != null) {
            this.mProperties = properties;
        }
    }

    @Override
    public void onBindData(DataModel<TitleBar> dataModel) {
        super.onBindData(dataModel);

        // Only the first entry is used, and an empty list throws IndexOutOfBoundsException here.
        TitleBar titleBar = dataModel.getList().get(0);
        ImageInfo imageInfo = titleBar.getImage();
        // Sizing and margins come from the first model bound to this holder; later binds keep them
        // and only reload the image. itemView must be a FrameLayout for the cast below.
        if (!init) {
            int width = DipUtil.getRatioHeight(itemView.getContext(), dataModel.getWidth(), dataModel.getHeight());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
            params.topMargin = DipUtil.dip2px(itemView.getContext(), dataModel.getMarginTop());
            params.bottomMargin = DipUtil.dip2px(itemView.getContext(), dataModel.getMarginBottom());
            itemView.setLayoutParams(params);

            // image
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageParams.gravity = Gravity.CENTER;
            imageView = new SimpleImageView(itemView.getContext());

            ((FrameLayout)itemView).addView(imageView, imageParams);
            init = true;
        }

        imageView.setAnimImageURI(imageInfo.getUrl(), imageInfo.getWidth(), imageInfo.getHeight());
    }
}
