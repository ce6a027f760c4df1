/*
 * Hosts a ShopCartFragment created with newInstance(false) in the activity's content view,
 * committing even if state was already saved; onPostCreate and whenDestroy do nothing.
 */
package com.welnelin.android.haoshiqi.shopcart;

import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;

/**
 * 购物车
 */
public class ShopCartActivity extends BaseActivity {
    private ShopCartFragment shopCartFragment;

    @Override
    public void onCreate() {
        shopCartFragment = ShopCartFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, shopCartFragment).commitAllowingStateLoss();
    }

    @Override
    public void onPostCreate() {

    }

    @Override
    public void whenDestroy() {

    }
}
