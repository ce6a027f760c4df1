/*
 * Splits expiring-soon goods into ViewPager pages of six, building a new ProductReduceItemView for
 * each page in instantiateItem with that page's slice, the module names and the properties. The
 * constructor keeps the caller's list object when it is non-empty, and setProperties should run
 * before pages are built, since pages already built keep the names they received.
 */
package com.welnelin.android.haoshiqi.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.product.widget.ProductReduceItemView;

import java.util.ArrayList;
import java.util.HashMap;

public class ReduceViewPageAdapter extends PagerAdapter {
    public int pageSize;
    public ArrayList<GroupBuyGoodsModel> mList = new ArrayList<>();
    public Context context;
    public String mModuleNameClass1 ;
    public String mModuleNameClass2;
    public HashMap<String, Object> mProperties;
    public ReduceViewPageAdapter(Context con, ArrayList<GroupBuyGoodsModel> list){
        context = con;
        if(list != null && !list.isEmpty()){
            mList = list;
            // Whole pages of six, e.g. 14 goods give 2; stays 0 for a null or empty list.
            pageSize = mList.size()/6;
        }
    }

    /**
     * Returns the goods of one page. Example: 14 goods and page 1 give indices 6 to 11; with fewer
     * than 6 goods page 0 gives indices 0 to size-1.
     */
    private ArrayList<GroupBuyGoodsModel> getPageListData(int page){
        int start;
        int end;
        if(mList.size() >=6) {
            start = page * 6;
            end = (page +1) * 6;
        }else {
            start = page * 6;
            end = mList.size();
        }
        ArrayList<GroupBuyGoodsModel> list = new ArrayList<>();
        for(int i = start; i < end; i++){
            list.add(mList.get(i));
        }
        return list;
    }
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem added and returned for this page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Up to 6 goods make one page; above that integer division applies, so 14 goods give 2
        // pages covering indices 0 to 11.
        return mList.size() <= 6? 1 : mList.size()/6;
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ProductReduceItemView reduceCell =  new ProductReduceItemView(context);
        reduceCell.setData(getPageListData(position));
        reduceCell.setProperties(mModuleNameClass1, mModuleNameClass2,mProperties);
        container.addView(reduceCell);
        return reduceCell;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key is the view itself, as instantiateItem returns it.
        return view == object;
    }

    public void setProperties(String moduleNameClass1,String moduleNameClass2, HashMap<String, Object> properties){
        this.mModuleNameClass1 = moduleNameClass1;
        this.mModuleNameClass2 = moduleNameClass2;
        this.mProperties = properties;
    }
}
