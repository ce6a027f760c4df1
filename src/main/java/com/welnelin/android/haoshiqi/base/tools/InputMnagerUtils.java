/*
 * Hides the soft keyboard through the input method service, using the window that the given view
 * belongs to.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class InputMnagerUtils {

    public static void hideInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The window token picks whose keyboard is hidden, and flags 0 set no
            // HIDE_IMPLICIT_ONLY limit, so a keyboard opened on request is hidden too.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
