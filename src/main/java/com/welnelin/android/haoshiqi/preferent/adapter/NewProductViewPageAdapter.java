/*
 * Splits a ProductModel's items into pages of three for a ViewPager. Each page is built on demand
 * as a NewProductItemView holding the slice for its position. The constructor copies the items and
 * computes the page count, and getPageListData cuts out each slice.
 */
package com.welnelin.android.haoshiqi.preferent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.model.ProductModel;
import com.welnelin.android.haoshiqi.preferent.widget.NewProductItemView;

import java.util.ArrayList;

public class NewProductViewPageAdapter extends PagerAdapter {

    public Context context;
    public ProductModel mData;
    public int pagesize;
    public int mSection;
    public ArrayList<ProductItem> mList = new ArrayList<>();

    public NewProductViewPageAdapter(Context context, ProductModel data, int section) {
        this.context = context;
        this.mSection = section;
        if (data != null) {
            mData = data;
            if (data.getList() != null && !data.getList().isEmpty()) {
                mList.addAll(data.getList());
            }
            //计算有多少页 每页固定三个数据
            if (mList.size() % 3 == 0) {
                pagesize = mList.size() / 3;
            } else {
                pagesize = (mList.size() / 3) + 1;
            }
        }
    }

    @Override
    public int getCount() {
        return pagesize;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page view is its own page key, as returned by instantiateItem.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        NewProductItemView itemView = new NewProductItemView(context);
        ArrayList<ProductItem> list = getPageListData(position);//处理为三个的数据
        itemView.setProperties(mData.getType(), mData.getTitle(), mSection);
        itemView.setData(list);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private ArrayList<ProductItem> getPageListData(int position) {
        int s = position * 3;
        // Full pages end at (position + 1) * 3. The last page ends at the item count. For example,
        // with 7 items, position 2 runs from 6 up to 7 % 3 + 6 = 7, which is just index 6.
        int f = position == (pagesize - 1) ? (mList.size() % 3 == 0 ? (position + 1) * 3 : (mList.size() % 3 + position * 3)) : (position + 1) * 3;
        ArrayList<ProductItem> list = new ArrayList<>();
        for (int i = s; i < f; i++) {
            list.add(mList.get(i));
        }
        return list;
    }

}
