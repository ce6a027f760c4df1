/*
 * Base for adapters given to LoopViewPager. It keeps the items in a list, reports their number as
 * getCount, and maps any position, however large or negative, onto an item through getItem.
 * destroyItem removes a page from the container when the page is a View.
 */
package com.welnelin.android.loopvp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Page adapter for a LoopViewPager. getCount is the number of real pages; instantiateItem may be
 * given any position of the looping pager, which the subclass wraps into 0..getCount()-1.
 */
public abstract class BaseLoopPageAdapter<T> extends PagerAdapter {
    public Context context;
    public ArrayList<T> bannerData;

    public BaseLoopPageAdapter(Context context, ArrayList<T> bannerData) {
        this.context = context;
        // Null becomes an empty list, so getCount and getItem never meet null.
        this.bannerData = bannerData == null ? new ArrayList<T>() : bannerData;
    }

    @Override
    public int getCount() {
        return bannerData.size();
    }

    public T getItem(int position) {
        int count = getCount();
        // The double modulo keeps negatives in range: with 3 items, position 7 gives 1 and -1
        // gives (-1%3+3)%3 = 2. An empty list gives null.
        return count == 0 ? null : bannerData.get((position % count + count) % count);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Holds only when instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }
}
