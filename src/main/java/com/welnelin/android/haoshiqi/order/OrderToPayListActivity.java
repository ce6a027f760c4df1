/*
 * Screen titled with the to-pay string that hosts an OrderListFragment made with argument 1,
 * placing it in R.id.layout_base once creation has finished and passing each new intent on to it.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.Intent;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;

public class OrderToPayListActivity extends BaseTitleActivity {

    public OrderListFragment orderListFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate() {
        setTitle(R.string.order_to_pay);
    }

    /**
     * The list fragment is created here, not in onCreate, and put into R.id.layout_base in place of
     * one restored there.
     */
    @Override
    public void onPostCreate() {
        orderListFragment = OrderListFragment.newInstance(1);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_base, orderListFragment).commit();
    }

    @Override
    public void whenDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // orderListFragment is only set in onPostCreate, so an intent that arrives before then is
        // not passed on.
        if (orderListFragment != null){
            orderListFragment.onNewIntent();
        }

    }
}
