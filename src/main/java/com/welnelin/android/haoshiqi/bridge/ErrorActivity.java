/*
 * Shows a static error screen. onCreate sets the activity_error layout and the hybrid page error
 * title, while the post-create and destroy hooks are left empty.
 */
package com.welnelin.android.haoshiqi.bridge;

import android.widget.Button;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;

public class ErrorActivity extends BaseTitleActivity {
    public Button button;
    public static final String ERROR_SCHEMA = "error_schema";
    @Override
    public void onCreate() {
        setContentView(R.layout.activity_error);
        setTitle(R.string.hybrid_page_error);
    }

    @Override
    public void onPostCreate() {

    }

    @Override
    public void whenDestroy(){

    }
}
