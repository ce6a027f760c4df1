/*
 * Builds a borderless, cancelable dialog whose content is the custom_dialog layout. Builder keeps
 * the Context, and create() constructs the dialog with the Dialog_No_Border theme, sets its window
 * gravity to center and returns it without showing it.
 */
package com.welnelin.android.haoshiqi.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.welnelin.android.haoshiqi.R;

public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context mContext;
        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * 创建自定义样式的Dialog
         */
        public ProgressDialog create() {
            // instantiate the dialog with the custom Theme
            final ProgressDialog dialog = new ProgressDialog(mContext,
                    R.style.Dialog_No_Border);
            // getWindow() is non-null here because a Dialog creates its window in its constructor.
            WindowManager.LayoutParams params = dialog.getWindow()
                    .getAttributes();
            params.gravity = Gravity.CENTER;
            // Cancelable lets the back key dismiss the dialog.
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.custom_dialog);
            return dialog;
        }
    }
}
