/*
 * Inflates a grid of five image cells and fills it from a banner list. initView sets the first
 * cell to a width from DipUtil.getHeightByScreenWidth with arguments 5 and 2 and MATCH_PARENT
 * height, then stores all five cells in a fixed order. setData binds banner i to cell i: it loads
 * the image with autoplay and attaches a listener that reports the index, this layout's event id
 * and the banner.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.model.Banner;

import java.util.ArrayList;

public final class Tofu_1_2_2_Layout extends TofuLayout {

    public SimpleImageView[] mViewArray;

    public Tofu_1_2_2_Layout(Context context) {
        super(context);
        initView();
    }

    public Tofu_1_2_2_Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Tofu_1_2_2_Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_model_home_tofu_1_2_2, this, true);
        SimpleImageView iv_left_top = findViewById(R.id.iv_left_top);
        SimpleImageView iv_right_top_left = findViewById(R.id.iv_right_top_left);
        SimpleImageView iv_right_top_right = findViewById(R.id.iv_right_top_right);
        SimpleImageView iv_right_bottom_left = findViewById(R.id.iv_right_bottom_left);
        SimpleImageView iv_right_bottom_right = findViewById(R.id.iv_right_bottom_right);
        int width = DipUtil.getHeightByScreenWidth(getContext(), 5, 2);
        // New LinearLayout params replace whatever params the first cell had after inflation. The
        // other four cells are not resized.
        iv_left_top.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        // Positions 0 to 4 in this array are the banner indices and the click positions for the
        // cells.
        mViewArray = new SimpleImageView[5];
        mViewArray[0] = iv_left_top;
        mViewArray[1] = iv_right_top_left;
        mViewArray[2] = iv_right_top_right;
        mViewArray[3] = iv_right_bottom_left;
        mViewArray[4] = iv_right_bottom_right;
    }

    public void setData(ArrayList<Banner> bannerList) {
        // Banners past the fifth are ignored. For a shorter list, the unbound cells keep their
        // earlier content and listeners.
        int len = Math.min(bannerList.size(), mViewArray.length);
        for (int i = 0; i < len; i++) {
            Banner banner = bannerList.get(i);
            mViewArray[i].setAnimImageURI(banner.getImage().getUrl());
            mViewArray[i].setOnClickListener(new OnClickListener<>(i, "c_home_gdtgw_ad2_new4", banner));
        }
    }
}
