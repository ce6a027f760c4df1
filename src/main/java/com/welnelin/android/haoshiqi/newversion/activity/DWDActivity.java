/*
 * Base activity that hides the title bar and then runs `initViews` followed by `initListeners`
 * during `onCreate`.
 */
package com.welnelin.android.haoshiqi.newversion.activity;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

/**
 * @Description:
 * 基类
 */
public abstract class DWDActivity extends CCActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before `super.onCreate` sets up the window.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
        initListeners(savedInstanceState);
    }
}
