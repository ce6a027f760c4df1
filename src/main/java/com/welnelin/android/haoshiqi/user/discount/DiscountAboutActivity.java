/*
 * Web page screen that gets its URL from the TAG_URL intent extra and shows the discount_menu
 * title.
 */
package com.welnelin.android.haoshiqi.user.discount;

import android.os.Bundle;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.WebActivity;

public class DiscountAboutActivity extends WebActivity {
    public static final String TAG_URL = "preDiscountTag";
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is set only after super.onCreate returns, and it stays null if the extra is
        // missing, which makes getLoadUrl return null.
        url = getIntent().getStringExtra(TAG_URL);
        setTitle(R.string.discount_menu);
    }

    @Override
    public String getLoadUrl() {
        return url;
    }
}
