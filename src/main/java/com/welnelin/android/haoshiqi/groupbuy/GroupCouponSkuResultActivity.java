/*
 * Hosts GroupCouponSkuResultFragment under a title taken from the keyword extra. The launching
 * intent's whole extras bundle becomes the fragment's arguments, so it must hold the coupon_id and
 * keyword keys the fragment reads. Without extras the activity finishes at once.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;

public class GroupCouponSkuResultActivity extends BaseTitleActivity {
    public static final String COUPON_ID = "coupon_id";
    public static final String ACTION_TO_GROUP_COUPON_SKU_RESULT = "com.welnelin.android.haoshiqi" + ".togroupcouponskuresult";

    @Override
    public void onPostCreate() {

    }

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_group_coupon_sku_result);

        Intent intent = getIntent();
        String keyword = intent.getStringExtra(GroupCouponSkuResultFragment.KEYWORD);
        // getStringExtra returns null when the keyword extra is absent, and this runs before the
        // extras check below.
        setTitle(keyword);
        Fragment fragment = new GroupCouponSkuResultFragment();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();

    }

    @Override
    public void whenDestroy() {

    }
}
