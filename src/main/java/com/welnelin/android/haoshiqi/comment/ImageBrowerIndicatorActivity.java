/*
 * Full-screen pager over the image strings passed in the "list" extra, with a page indicator tied
 * to the pager. It opens at the position given by "posi", and the adapter's image callback closes
 * the activity.
 */
package com.welnelin.android.haoshiqi.comment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.arch.platform.view.BaseActivity;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.order.ScaleViewPager;
import com.welnelin.android.haoshiqi.order.adapter.ImageBrowerAdapter;
import com.rd.PageIndicatorView;

public class ImageBrowerIndicatorActivity extends BaseActivity implements ImageBrowerAdapter.ImageListener {
    public String[] photoList;
    public ScaleViewPager viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_brower_indicator);
        initViews();
        initListeners();
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        photoList = getIntent().getStringArrayExtra("list");
        // "posi" is 1-based and defaults to 1. Example: posi 3 opens the item at index 2.
        int posi = getIntent().getIntExtra("posi", 1);
        ImageBrowerAdapter adapter = new ImageBrowerAdapter(this, photoList);
        adapter.setImageListener(this);
        viewPager.setAdapter(adapter);
        PageIndicatorView pageIndicatorView = findViewById(R.id.page_indicatorview);
        pageIndicatorView.setViewPager(viewPager);
        viewPager.setCurrentItem(posi - 1, true);
    }

    private void initListeners(){
        // All three callbacks are empty, so page changes trigger nothing here.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Called by ImageBrowerAdapter through the listener set in initViews; a tap on an image closes
     * the browser.
     */
    @Override
    public void imageBrowClick() {
        finish();
    }
}
