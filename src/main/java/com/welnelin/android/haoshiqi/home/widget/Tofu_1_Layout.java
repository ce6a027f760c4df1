/*
 * Inflates a layout with a single image cell and binds the first banner of a list to it. Unlike
 * the multi-cell grids, it uses the sized overload, so the cell's height is scaled from the banner
 * image's own width and height to the display width.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.model.Banner;

import java.util.ArrayList;

public final class Tofu_1_Layout extends TofuLayout {

    public SimpleImageView[] mViewArray;

    public Tofu_1_Layout(Context context) {
        super(context);
        initView();
    }

    public Tofu_1_Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Tofu_1_Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_model_home_tofu_1, this, true);
        SimpleImageView iv_image = findViewById(R.id.iv_image);
        mViewArray = new SimpleImageView[1];
        mViewArray[0] = iv_image;
    }

    public void setData(ArrayList<Banner> bannerList) {
        int len = Math.min(bannerList.size(), mViewArray.length);
        // Only index 0 can be bound. An empty list leaves the cell unchanged.
        for (int i = 0; i < len; i++) {
            Banner banner = bannerList.get(i);
            // A banner image whose width or height is zero or less gives a height of 0 and
            // collapses the cell.
            mViewArray[i].setAnimImageURI(banner.getImage().getUrl(), banner.getImage().getWidth(), banner.getImage().getHeight());
            mViewArray[i].setOnClickListener(new OnClickListener<>(i, "c_home_gdtgw_ad2_new0", banner));
        }
    }
}
