/*
 * Describes one bottom tab of the main screen: a label string resource, a normal and a selected
 * icon, an Action and a fragment that is created on first use. getTabList builds five tabs in
 * display order: home, group, purchase, category, mine. After setBadgeView attaches a BadgeView,
 * setSelected swaps the icon, and setToB shows or hides the view for the purchase tab only. Both
 * calls do nothing until a badge view has been attached.
 */
package com.welnelin.android.haoshiqi.main;

import androidx.fragment.app.Fragment;
import android.view.View;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.home.NewHomeFragment;
import com.welnelin.android.haoshiqi.home.newhome.MainGroupFragment;
import com.welnelin.android.haoshiqi.profile.view.ProfileFragment;
import com.welnelin.android.haoshiqi.search.category.CategoryFragment;
import com.welnelin.android.haoshiqi.tob.PurchaseFragment;
import com.welnelin.android.haoshiqi.user.widget.BadgeView;

import java.util.ArrayList;

public class MainTab {
    public int nameRes;
    public int imgNormalRes;
    public int imgSelectedRes;
    public Fragment baseFragment;
    public Action action;
    /**
     * Null until setBadgeView runs, and setToB and setSelected skip their work while it is null.
     */
    private BadgeView badgeView;

    /**
     * Only the PURCHASE tab reacts. True makes its badge view VISIBLE, and false makes it GONE so
     * it takes no space in the tab bar.
     */
    public void setToB(boolean visual) {
        if (action == Action.PURCHASE) {
            if (badgeView != null) {
                if (visual) {
                    badgeView.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        }
    }

    public static enum Action {
        HOME, PURCHASE, CAT, USER, GROUP
    }

    /**
     * Picks the fragment class from the action on the first call and caches it in baseFragment.
     * Later calls return that same instance. If the default branch runs, the result stays null and
     * the next call tries again.
     */
    public Fragment getBaseFragment() {
        if (baseFragment == null) {
            switch (action) {
                case HOME:
                    baseFragment = new NewHomeFragment();
                    break;
                case GROUP:
                    baseFragment = new MainGroupFragment();
                    break;
                case PURCHASE:
                    baseFragment = new PurchaseFragment();
                    break;
                case CAT:
                    baseFragment = CategoryFragment.newInstance(true, -1, "");
                    break;
                case USER:
                    baseFragment = new ProfileFragment();
                    break;
                default:
                    LogUtils.e("wrong main tab action.");
            }
        }
        return baseFragment;
    }

    public MainTab(int nameRes, int imgNormalRes, int imgSelectedRes, Action action) {
        this.nameRes = nameRes;
        this.imgNormalRes = imgNormalRes;
        this.imgSelectedRes = imgSelectedRes;
        this.action = action;
    }

    /**
     * badgeView must not be null, since it is dereferenced at once. The normal icon is set here,
     * so a newly attached tab looks unselected until setSelected(true) is called.
     */
    public void setBadgeView(BadgeView badgeView) {
        this.badgeView = badgeView;
        this.badgeView.setImg(imgNormalRes);
        this.badgeView.setText(nameRes);
        this.badgeView.setTextColor(ResourceUtils.getColor(R.color.important_black));
    }

    public void setSelected(boolean selected) {
        if (badgeView != null) {
            if (selected) {
                badgeView.setImg(imgSelectedRes);
            } else {
                badgeView.setImg(imgNormalRes);
            }
        }
    }

    /**
     * Each call builds a new list of new MainTab objects, so no cached fragment or badge view is
     * shared with an earlier list. The order of the add calls is the tab order.
     */
    public static ArrayList<MainTab> getTabList() {
        ArrayList<MainTab> list = new ArrayList<>();
        list.add(new MainTab(R.string.action_main_home, R.drawable.ic_main_home,
                R.drawable.ic_main_home_select, Action.HOME));
        list.add(new MainTab(R.string.action_main_group, R.drawable.ic_main_new,
                R.drawable.ic_main_new_select, Action.GROUP));
        list.add(new MainTab(R.string.action_main_purchase, R.drawable.ic_main_purchase,
                R.drawable.ic_main_purchase_select, Action.PURCHASE));
        list.add(new MainTab(R.string.action_main_cat, R.drawable.ic_main_category_search,
                R.drawable.ic_main_category_search_select, Action.CAT));
        list.add(new MainTab(R.string.action_main_mine, R.drawable.ic_main_mine,
                R.drawable.ic_main_mine_select, Action.USER));
        return list;
    }
}
