// Stand-in for zhpan's BannerViewPager (com.zhpan.bannerview), because no registry serves it: a
// horizontal pager (androidx ViewPager2) that shows one page per data item, with a margin between
// pages. Set the adapter and options, call create(), then refreshData() with the items.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    private final ViewPager2 viewPager;
    private BaseBannerAdapter<T> adapter;
    private int indicatorVisibility = View.VISIBLE;
    private int pageMargin;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    /** This stand-in draws no page indicator; the setting is only kept. */
    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        this.indicatorVisibility = visibility;
        return this;
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        return this;
    }

    public void create() {
        if (adapter == null) {
            throw new NullPointerException("You must set adapter for BannerViewPager");
        }
        viewPager.setPageTransformer(new MarginPageTransformer(pageMargin));
        viewPager.setAdapter(adapter);
    }

    public void refreshData(List<? extends T> list) {
        if (adapter != null) {
            adapter.setData(list);
        }
    }
}
