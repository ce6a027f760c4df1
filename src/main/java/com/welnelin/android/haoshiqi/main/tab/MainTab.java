/*
 * Models one bottom navigation tab of the main screen, holding its label string, its normal and
 * selected icon resources, and the fragment it shows. getTabList builds the fixed set of tabs, and
 * each constructor call creates that tab's fragment at once, based on its Action. A caller then
 * attaches a BadgeView through setBadgeView. After that, setSelected swaps the badge icon between
 * the normal and selected drawables, and it does nothing before a badge view is attached.
 */
package com.welnelin.android.haoshiqi.main.tab;

import android.widget.ImageView;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.home.HomeFragment;
import com.welnelin.android.haoshiqi.search.category.CategoryFragment;
import com.welnelin.android.haoshiqi.shopcart.ShopCartFragment;
import com.welnelin.android.haoshiqi.user.UserDashboradFragment;
import com.welnelin.android.haoshiqi.user.widget.BadgeView;

import java.util.ArrayList;

public class MainTab {
    public int nameRes;
    public int imgNormalRes;
    public int imgSelectedRes;
    /**
     * Decides which fragment the constructor creates and lets callers tell the tabs apart.
     */
    public Action action;
    public BaseFragment baseFragment;
    private BadgeView badgeView;
    private ImageView imgTab;
    private TextView tvTab;


    /**
     * Every MainTab gets a new fragment instance, so two tabs built with the same Action own two
     * separate fragments. Every current Action constant has its own case, so the default branch
     * assigns nothing.
     */
    public MainTab(int nameRes, int imgNormalRes, int imgSelectedRes, Action action) {
        this.nameRes = nameRes;
        this.imgNormalRes = imgNormalRes;
        this.imgSelectedRes = imgSelectedRes;
        this.action = action;
        switch (action) {
            case HOME:
                baseFragment = new HomeFragment();
                break;
            case CATEGORY:
                baseFragment = new CategoryFragment();
                break;
            case SHOP_CART:
                baseFragment = ShopCartFragment.newInstance(true);
                break;
            case USER:
                baseFragment = new UserDashboradFragment();
                break;
            default :
        }

    }

    /**
     * Keeps the view so setSelected can reach it later, and puts it in the unselected state
     * (normal icon, label, main_action text color). Only the icon changes on selection; the text
     * color set here stays. A null argument throws at setImg.
     */
    public void setBadgeView(BadgeView badgeView) {
        this.badgeView = badgeView;
        badgeView.setImg(imgNormalRes);
        badgeView.setText(nameRes);
        badgeView.setTextColor(ResourceUtils.getColor(R.color.main_action));
    }


    /**
     * Before setBadgeView this is a no-op and the state is not remembered, so a badge attached
     * later still starts with the normal icon.
     */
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
     * Returns a new list with new fragments on each call. The order fixes the tab positions: index
     * 0 is home, 1 category, 2 shop cart and 3 user, so callers that pick tabs by index depend on
     * this order.
     */
    public static ArrayList<MainTab> getTabList() {
        ArrayList<MainTab> mainTabList = new ArrayList<MainTab>();
        MainTab mainTab = new MainTab(R.string.action_main_home, R.drawable.ic_main_home, R.drawable.ic_main_home_selected, Action.HOME);
        mainTabList.add(mainTab);
        mainTab = new MainTab(R.string.action_main_category, R.drawable.ic_main_category, R.drawable.ic_main_category_selected, Action.CATEGORY);
        mainTabList.add(mainTab);
        mainTab = new MainTab(R.string.action_main_shopcart, R.drawable.ic_main_shopcart, R.drawable.ic_main_shopcart_selected, Action.SHOP_CART);
        mainTabList.add(mainTab);
        mainTab = new MainTab(R.string.action_main_mine, R.drawable.ic_main_mine, R.drawable.ic_main_mine_selected, Action.USER);
        mainTabList.add(mainTab);
        return mainTabList;
    }

    public enum Action {
        HOME,
        CATEGORY,
        SHOP_CART,
        USER
    }
}
