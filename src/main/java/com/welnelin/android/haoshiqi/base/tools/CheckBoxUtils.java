/*
 * Shifts the text of check boxes and radio buttons right on devices below API 17 by adding half
 * the width of the red checked radio drawable, scaled by screen density, to the left padding. The
 * width is looked up once and cached in a static field shared by both methods.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.welnelin.android.haoshiqi.R;

public class CheckBoxUtils {

    /**
     * Zero means not yet computed; a drawable with zero minimum width keeps it zero and triggers a
     * lookup on every call.
     */
    private static int padding;

    private static void computePadding(Context context) {
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.ic_redio_checked_red);
        padding = drawable.getMinimumWidth() / 2;
    }

    public static void fixCheckBox(CheckBox checkBox) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (padding == 0) {
                computePadding(checkBox.getContext());
            }
            float density = checkBox.getResources().getDisplayMetrics().density;
            //paddingLeft
            int leftOffset = checkBox.getPaddingLeft();
            // Rounds to the nearest pixel: density 1.5 and padding 11 give 16.5 + 0.5 = 17; the
            // offset adds to the current padding, so a second call on the same view shifts it
            // again.
            leftOffset += (int) (density * padding + 0.5f);
            checkBox.setPadding(leftOffset, checkBox.getPaddingTop(),
                    checkBox.getPaddingRight(), checkBox.getPaddingBottom());
        }
    }

    //偏移radio，使其与背景padding一样
    public static void fixRadioBtn(RadioButton radioBtn) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (padding == 0) {
                computePadding(radioBtn.getContext());
            }
            float density = radioBtn.getResources().getDisplayMetrics().density;
            //paddingLeft
            int leftOffset = radioBtn.getPaddingLeft();
            leftOffset += (int) (density * padding + 0.5f);
            radioBtn.setPadding(leftOffset, radioBtn.getPaddingTop(),
                    radioBtn.getPaddingRight(), radioBtn.getPaddingBottom());
        }
    }
}
