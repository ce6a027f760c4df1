/*
 * Hosts a new MainShopcartFragment in the activity's content view; onPostCreate and whenDestroy do
 * nothing.
 */
package com.welnelin.android.haoshiqi.shopcart;

import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;

/**
 * 主页面购物车
 */
public class MainShopCartActivity extends BaseActivity {
    /**购物车Fragment*/
    private MainShopcartFragment shopCartFragment;

    @Override
    public void onCreate() {
        // Built with the constructor rather than newInstance, so it has no arguments, its
        // isMainActvity stays false, and its left title view gets a click that finishes this
        // activity.
        shopCartFragment = new MainShopcartFragment();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, shopCartFragment).commitAllowingStateLoss();
    }

    @Override
    public void onPostCreate() {

    }

    @Override
    public void whenDestroy() {

    }
}
