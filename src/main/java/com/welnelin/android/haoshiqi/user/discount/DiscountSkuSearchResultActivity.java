/*
 * Shows coupon product search results. The "keyword" extra becomes the title, and the whole extras
 * bundle is handed unchanged to DiscountSkuSearchResultFragment as its arguments, so the fragment
 * takes its keyword and coupon id from the same bundle. With no extras the screen finishes at
 * once.
 */
package com.welnelin.android.haoshiqi.user.discount;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;

public class DiscountSkuSearchResultActivity extends BaseTitleActivity {
    /**
     * Action string constant; DiscountSkuListActivity passes it under "action" when it opens the
     * blank search screen.
     */
    public final static String ACTION_TO_DISCOUNT_SKU_RESULT = "com.welnelin.android.haoshiqi.todiscountskuresult";
    @Override
    public void onCreate() {
        setContentView(R.layout.activity_discount_sku_search_result);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            setTitle(bundle.getString("keyword"));
            Fragment fragment = new DiscountSkuSearchResultFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
        }else{
            finish();
        }
    }

}
