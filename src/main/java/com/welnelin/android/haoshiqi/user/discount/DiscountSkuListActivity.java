/*
 * Hosts the list of products one coupon can be used on, together with a search box. onCreate reads
 * the coupon id from the intent, defaulting to 0. It passes the id to a DiscountSkulistFragment
 * through its arguments and places that fragment in fl_content. The same id is kept in couponID so
 * the search launch can forward it. onPostCreate sets the title and makes a tap on the search
 * field open a separate search screen instead of taking text input here.
 */
package com.welnelin.android.haoshiqi.user.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.base.ui.activity.BlankSearchActivity;
import com.welnelin.android.haoshiqi.search.widget.DeleteSearchEditText;

public class DiscountSkuListActivity extends BaseTitleActivity {
    public static final String COUPON_ID = "coupon_id";
    public int couponID;
    @Override
    public void onCreate() {
        setContentView(R.layout.activity_discount_skulist);
        Fragment fragment = new DiscountSkulistFragment();
        // Falls back to 0 when the extra is absent.
        couponID = getIntent().getIntExtra(COUPON_ID, 0);
        Bundle bundle = new Bundle();
        // The key value "coupon_id" equals DiscountSkulistFragment.COUPON_ID, which that
        // fragment's getPageParams reads.
        bundle.putInt(DiscountSkuListActivity.COUPON_ID, couponID);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }

    @Override
    public void onPostCreate() {
        setTitle(R.string.use_limit);
        DeleteSearchEditText deleteSearchEditText = findViewById(R.id.et_search);
        // A tap on the search field leaves this screen for BlankSearchActivity.
        deleteSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBlankSearchActivity();
            }
        });
    }

    @Override
    public void whenDestroy() {

    }

    /**
     * Passes the title, coupon id, search hint and DiscountSkuSearchResultActivity's action string
     * to BlankSearchActivity as extras.
     */
    private void gotoBlankSearchActivity(){
        Bundle bundle = new Bundle();
        bundle.putString("title",getResources().getString(R.string.use_limit));
        bundle.putInt(COUPON_ID,couponID);
        bundle.putString("hint",getResources().getString(R.string.discount_search_hint));
        bundle.putString("action", DiscountSkuSearchResultActivity.ACTION_TO_DISCOUNT_SKU_RESULT);
        Intent intent = new Intent(this, BlankSearchActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
