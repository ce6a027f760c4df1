/*
 * Shows or hides the soft keyboard through InputMethodManager and swallows every error, so callers
 * never see an exception. Showing is delayed by a one-shot Timer. Hiding uses the window token of
 * the focused view or of the given view.
 */
package com.welnelin.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * description 键盘工具类
 */
@SuppressWarnings("SpellCheckingInspection")
public class KeyboardUtil {
    /**
     * 延时显示输入法
     *
     * @param activity      activity
     * @param editText      输入框
     */
    public static void showKeyboardDelayed(final Activity activity, final EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        // Each call creates a new Timer with its own background thread; the task cancels the timer
        // first, so that thread ends after this single run.
        final Timer timer = new Timer();
        // 延时500毫秒后显示输入法
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    timer.cancel();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    if (imm == null) {
                        return;
                    }
                    // This runs on the Timer thread, 500 ms after scheduling, with no show flags.
                    imm.showSoftInput(editText, 0);
                } catch (Throwable ex) {
                }
            }
        }, 500);
    }

    /**
     * 隐藏键盘
     *
     * @param activity activity
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            // Without a focused view there is no window token to hide from, so nothing happens.
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * 隐藏键盘
     *
     * @param view 输入框
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            // Only the view's window token is used, so any view in the window works whether or not
            // it has focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Throwable ignore) {
        }
    }

}
