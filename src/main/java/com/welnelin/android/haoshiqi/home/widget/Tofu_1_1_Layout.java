/*
 * Inflates a grid of two image cells, stores them in a fixed order, and binds them from a banner
 * list. In setData, banner i loads into cell i with autoplay and the default placeholder. The cell
 * gets a click listener that reports index i, this layout's event id and the banner to the item
 * listener held by the base class.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.model.Banner;

import java.util.ArrayList;

public final class Tofu_1_1_Layout extends TofuLayout {

    public SimpleImageView[] mViewArray;

    public Tofu_1_1_Layout(Context context) {
        super(context);
        initView();
    }

    public Tofu_1_1_Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Tofu_1_1_Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_model_home_tofu_1_1, this, true);
        SimpleImageView iv_left_top = findViewById(R.id.iv_left_top);
        SimpleImageView iv_right_top = findViewById(R.id.iv_right_top);
        // Unlike the larger grids, no cell is resized here; both keep the sizes from the inflated
        // layout.
        mViewArray = new SimpleImageView[2];
        mViewArray[0] = iv_left_top;
        mViewArray[1] = iv_right_top;
    }

    public void setData(ArrayList<Banner> bannerList) {
        // Only the first two banners are used. Shorter lists leave the unbound cells as they were.
        int len = Math.min(bannerList.size(), mViewArray.length);
        for (int i = 0; i < len; i++) {
            Banner banner = bannerList.get(i);
            mViewArray[i].setAnimImageURI(banner.getImage().getUrl());
            mViewArray[i].setOnClickListener(new OnClickListener<>(i, "c_home_gdtgw_ad2_new1", banner));
        }
    }
}
