/*
 * Hosts ShopCarFragment in the window's content area and passes Back to it first. After the
 * activity is recreated it reuses the fragment the manager restored, so a second copy is never
 * added.
 */
package com.welnelin.android.haoshiqi.shopcar.view;

import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;

/**
 * 购物车 as a screen of its own: the cart fragment with its back button shown.
 */
public class ShopCarActivity extends BaseActivity {
    private ShopCarFragment shopCarFragment;

    @Override
    public void onCreate() {
        shopCarFragment = (ShopCarFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (shopCarFragment == null) {
            shopCarFragment = ShopCarFragment.newInstance(1);
            // commitAllowingStateLoss avoids an exception if state was already saved, at the cost
            // of losing this add in that case.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, shopCarFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Back first closes the discount popup when it is showing.
     */
    @Override
    public void onBackPressed() {
        // Back goes to the fragment first; when it reports the press as handled, the activity does
        // not close.
        if (shopCarFragment != null && shopCarFragment.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
