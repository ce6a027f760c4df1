/*
 * Hosts a CategoryFragment filling the content area, passing on the intent's from_main flag, its
 * category id (-1 when absent) and its category name. The fragment is added only on a first
 * launch. After a recreation the fragment manager restores the earlier fragment, and the newly
 * built instance is dropped.
 */
package com.welnelin.android.haoshiqi.search.category;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.welnelin.android.arch.tracker.TrackerActivity;

public class CategoryActivity extends TrackerActivity {

    public static final String FROM_MAIN = "from_main";

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CategoryFragment fragment = CategoryFragment.newInstance(getIntent().getBooleanExtra(FROM_MAIN, false),
                getIntent().getIntExtra(CategoryFragment.CATEGORY_ID, -1),
                getIntent().getStringExtra(CategoryFragment.CATEGORY_NAME));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }
}
