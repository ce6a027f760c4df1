/*
 * Hosts GroupCouponSkuFragment for one coupon. onCreate copies the coupon_id intent extra into the
 * fragment's arguments under the same key the fragment reads, and onPostCreate sets the title.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;

public class GroupCouponSkuListActivity extends BaseTitleActivity {
    public String couponID;
    public static final String COUPON_ID = "coupon_id";

    @Override
    public void onPostCreate() {
        setTitle(R.string.use_coupon_product);
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_group_coupon_sku_list);

        Intent intent = getIntent();
        couponID = intent.getStringExtra(COUPON_ID);
        Fragment fragment = new GroupCouponSkuFragment();
        Bundle bundle = new Bundle();
        bundle.putString(COUPON_ID, couponID);
        fragment.setArguments(bundle);
        // replace swaps out any fragment already in fl_content instead of stacking a second list
        // on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }
}
