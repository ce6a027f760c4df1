/*
 * Dialog whose default constructor applies base_dialog_theme, while the second constructor lets a
 * caller pick any other theme instead.
 */
package com.welnelin.android.haoshiqi.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.welnelin.android.haoshiqi.R;

/**
 * The app's dialog base: no title, transparent window, so the content layout draws the whole
 * dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.base_dialog_theme);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
