/*
 * Supplies the purchase pager with one prebuilt fragment per tab model and answers the tab strip's
 * title and icon queries from the same list. The constructor creates every fragment, so getItem
 * only returns them by position. Title and icon lookups index the model list, which must therefore
 * stay aligned with the fragment list.
 */
package com.welnelin.android.haoshiqi.tob;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.base.tools.SchemaKeyMap;
import com.welnelin.android.haoshiqi.groupbuy.PagerSlidingTabStrip;
import com.welnelin.android.haoshiqi.home.newhome.BlankFragment;
import com.welnelin.android.haoshiqi.model.HomeTitleModel;

import java.util.ArrayList;
import java.util.List;

public class PurchaseTitleAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
    /**
     * The constructor replaces this empty list with its argument, which may be null; in that case
     * no fragments are built and getCount returns 0.
     */
    private List<HomeTitleModel> list = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    public PurchaseTitleAdapter(FragmentManager fm, List<HomeTitleModel> list) {
        super(fm);
        this.list = list;
        if (list != null) {
            for (int i = 0, size = list.size(); i < size; i++) {
                HomeTitleModel model = list.get(i);
                try {
                    // The fragment comes from SchemaKeyMap by jump type and URL; a null result
                    // becomes a BlankFragment so the tab still has a page.
                    Fragment fragment = SchemaKeyMap.getInstance().getFragment(model.getJump_type(), model.getJump_url());
                    if (null == fragment) {
                        fragment = new BlankFragment();
                    }
                    fragmentList.add(fragment);
                    LogUtils.d("添加的数量是" + fragmentList.size());
                } catch (Exception e) {
                    LogUtils.e("add fragment error." + e);
                    e.printStackTrace();
                    // A model whose fragment creation throws is removed from the passed-in list
                    // itself, and size and i step back so the next model is not skipped. With
                    // three models and a failure at index 1, the third model moves to index 1 and
                    // is tried next, which keeps both lists aligned.
                    list.remove(i);
                    size = list.size();
                    i--;
                }
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getLabel();
    }

    @Override
    public String getPageIconResId(int index) {
        return list.get(index).getIcon();
    }

    @Override
    public int getPageIconWidth(int index) {
        return list.get(index).getWidth();
    }

    @Override
    public int getPageIconHeight(int index) {
        return list.get(index).getHeight();
    }
}
