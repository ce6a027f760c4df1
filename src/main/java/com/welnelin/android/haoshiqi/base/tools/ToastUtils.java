/*
 * Shows toasts: two deprecated methods forward text or a string resource to the common ToastUtils,
 * and showIcon shows a centred toast built from a custom layout holding an icon and a message.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.welnelin.android.haoshiqi.R;

public class ToastUtils {
    @Deprecated
    public static void makeToast(String message) {
        com.welnelin.haoshiqi.common.util.ToastUtils.showShort(message);
    }

    @Deprecated
    public static void makeToast(int resId) {
        com.welnelin.haoshiqi.common.util.ToastUtils.showStringResource(resId);
    }

    public static void showIcon(Context context, @DrawableRes int src, @StringRes int hint) {
        View view = View.inflate(context, R.layout.layout_model_icon_toast, null);
        ImageView iv = view.findViewById(R.id.iv_icon);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        iv.setImageResource(src);
        tvMessage.setText(hint);
        // makeText needs a text, so an empty one is passed and its default view is then replaced
        // by the inflated layout.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setView(view);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
