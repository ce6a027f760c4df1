/*
 * Shows the strings from the "list" extra as pages of an ImageBrowerAdapter in a ScaleViewPager,
 * with a title that reads current/total. onCreate sets the layout, initViews then loads the extras
 * and adapter, and initListeners keeps the title in step with page changes.
 */
package com.welnelin.android.haoshiqi.order;

import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.order.adapter.ImageBrowerAdapter;

/**
 * Description:图片浏览器
 */
public class ImageBrowerActivity extends BaseTitleActivity {

    public ScaleViewPager viewPager;
    public String[] photoList;
    public ImageBrowerAdapter adapter;

    private void initListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so 1 is added for the title.
                setTitle(String.format(getString(R.string.check_big_image), position + 1, photoList.length));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        photoList = getIntent().getStringArrayExtra("list");
        // "posi" is 1-based and defaults to 1. For example, posi 3 selects pager index 2 and the
        // title reads 3/total.
        int position = getIntent().getIntExtra("posi", 1);
        viewPager.setAdapter(new ImageBrowerAdapter(this, photoList));
        setTitle(String.format(getString(R.string.check_big_image), position, photoList.length));
        viewPager.setCurrentItem(position - 1, true);
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_image_brower);
        initViews();
        initListeners();
    }

    @Override
    public void onPostCreate() {

    }

    @Override
    public void whenDestroy() {

    }
}
