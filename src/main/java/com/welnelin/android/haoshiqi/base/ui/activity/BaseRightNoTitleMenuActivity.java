/*
 * A right-menu activity that hides its header as soon as the parent's onCreate has run.
 */
package com.welnelin.android.haoshiqi.base.ui.activity;

import android.os.Bundle;

public abstract class BaseRightNoTitleMenuActivity extends BaseRightMenuActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideHeader();
    }
}
