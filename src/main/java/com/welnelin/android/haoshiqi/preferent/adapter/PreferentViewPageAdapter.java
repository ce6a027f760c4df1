/*
 * Feeds a pager with one page per tab kept in mTabList: getItem builds each page fragment from the
 * tab's type and title, getPageTitle returns the tab title, and setTabsData replaces the whole
 * list and tells the pager to refresh. Because it extends FragmentStatePagerAdapter, off-screen
 * page fragments can be destroyed and later rebuilt through getItem.
 */
package com.welnelin.android.haoshiqi.preferent.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.preferent.PreferentViewPageFragment;
import com.welnelin.android.haoshiqi.preferent.model.DiscountProductData;

import java.util.ArrayList;

public class PreferentViewPageAdapter extends FragmentStatePagerAdapter {

    public final ArrayList<DiscountProductData.Tab> mTabList = new ArrayList<>();
    public Context mContext;

    public PreferentViewPageAdapter(Context context, FragmentManager fragmentManager){
        super(fragmentManager);

        mContext =  context;
    }

    @Override
    public int getCount() {
        return mTabList != null ? mTabList.size():0;
    }

    @Override
    public Fragment getItem(int position) {
        DiscountProductData.Tab tab = mTabList.get(position);
        return PreferentViewPageFragment.getInstance(tab.getType(),tab.getTitle());
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        // With no tabs loaded, the title falls back to the entry at the same index in the string
        // array resource.
        if(mTabList.size() > 0){
            return mTabList.get(position).getTitle();
        }
        return mContext.getResources().getStringArray(R.array.preferent_tab)[position];
    }

    /**
     * Clears before adding so repeated calls never append duplicates; null or empty input leaves
     * zero pages.
     */
    public void setTabsData(ArrayList<DiscountProductData.Tab> tabData){
        if(!mTabList.isEmpty()){
            mTabList.clear();
        }

        if(tabData != null && !tabData.isEmpty()){
            mTabList.addAll(tabData);
        }
        notifyDataSetChanged();
    }
}
