/*
 * Builds the home screen's tab pager from a list of title models. The constructor resolves each
 * title's jump type and URL to a Fragment through SchemaKeyMap, falling back to BlankFragment when
 * none is found. A title whose lookup throws is removed from the list. This keeps list and
 * fragmentList the same length and in the same order, which the getters rely on when they index
 * both by position. The icon methods feed PagerSlidingTabStrip the icon string and size for each
 * tab.
 */
package com.welnelin.android.haoshiqi.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.tools.SchemaKeyMap;
import com.welnelin.android.haoshiqi.groupbuy.PagerSlidingTabStrip;
import com.welnelin.android.haoshiqi.home.newhome.BlankFragment;
import com.welnelin.android.haoshiqi.model.HomeTitleModel;
import com.welnelin.android.haoshiqi.newversion.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class HomeTitleAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
    private List<HomeTitleModel> list;
    private List<Fragment> fragmentList;

    public HomeTitleAdapter(FragmentManager fm, List<HomeTitleModel> list) {
        super(fm);
        // The list is kept by reference, not copied, so removals in the loop below also change the
        // caller's list.
        this.list = list;
        fragmentList = new ArrayList<>();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                HomeTitleModel item = list.get(i);
                try {
                    // Any exception from the lookup sends this title to the catch block, which
                    // drops it rather than aborting the whole adapter.
                    Fragment fragment = SchemaKeyMap.getInstance().getFragment(item
                            .getJump_type(), item.getJump_url());
                    // A null lookup still gets a fragment, so this title keeps its tab and stays
                    // aligned with fragmentList.
                    if (fragment == null) {
                        fragment = new BlankFragment();
                    }
                    DLog.i("fragment:" + fragment);
                    fragmentList.add(fragment);
                } catch (Exception e) {
                    list.remove(i);
                    // size is refreshed so the loop bound follows the shrinking list. For example,
                    // with 3 titles where index 1 throws, the list drops to 2 and i goes back to
                    // 0. The loop increment then retries index 1, which now holds the old third
                    // title.
                    size = list.size();
                    // 移除后下一项移到当前位置，需重新处理该位置
                    i--;
                    DLog.i("home title adapter error:" + e.getMessage() + "," + String.valueOf(e.getClass()));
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
        // This count equals fragmentList's size because failing titles were removed from list.
        // getItem therefore never goes past the end.
        return list == null ? 0 : list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getLabel();
    }

    @Override
    public String getPageIconResId(int position) {
        String icon = list.get(position).getIcon();
        // An empty icon string becomes null, so a tab without an icon always gets null.
        return TextUtils.isEmpty(icon) ? null : icon;
    }

    @Override
    public int getPageIconWidth(int position) {
        return list.get(position).getWidth();
    }

    @Override
    public int getPageIconHeight(int position) {
        return list.get(position).getHeight();
    }

}
