/*
 * Inflates a grid of six image cells, stores them in a fixed order, and binds them from a banner
 * list. No cell is resized in code; sizes come from the inflated layout. In setData, banner i
 * loads into cell i with autoplay and the default placeholder, and the cell's click reports index
 * i, this layout's event id and the banner through the base class listener.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.model.Banner;

import java.util.ArrayList;

public final class Tofu_2_2_2_Layout extends TofuLayout {

    public SimpleImageView[] mViewArray;

    public Tofu_2_2_2_Layout(Context context) {
        super(context);
        initView();
    }

    public Tofu_2_2_2_Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Tofu_2_2_2_Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_model_home_tofu_2_2_2, this, true);
        SimpleImageView iv_top_left = findViewById(R.id.iv_top_left);
        SimpleImageView iv_top_center = findViewById(R.id.iv_top_center);
        SimpleImageView iv_top_right = findViewById(R.id.iv_top_right);
        SimpleImageView iv_bottom_left = findViewById(R.id.iv_bottom_left);
        SimpleImageView iv_bottom_center = findViewById(R.id.iv_bottom_center);
        SimpleImageView iv_bottom_right = findViewById(R.id.iv_bottom_right);
        // This order defines which banner each cell shows and which position its click reports.
        mViewArray = new SimpleImageView[6];
        mViewArray[0] = iv_top_left;
        mViewArray[1] = iv_top_center;
        mViewArray[2] = iv_top_right;
        mViewArray[3] = iv_bottom_left;
        mViewArray[4] = iv_bottom_center;
        mViewArray[5] = iv_bottom_right;
    }

    public void setData(ArrayList<Banner> bannerList) {
        // At most six banners are bound. With fewer, the remaining cells keep their earlier image
        // and click listener, and an empty list changes nothing.
        int len = Math.min(bannerList.size(), mViewArray.length);
        for (int i = 0; i < len; i++) {
            Banner banner = bannerList.get(i);
            mViewArray[i].setAnimImageURI(banner.getImage().getUrl());
            mViewArray[i].setOnClickListener(new OnClickListener<>(i, "c_home_gdtgw_ad2_new5", banner));
        }
    }
}
