/*
 * Routes every toast through one private helper. It takes the global application context, drops
 * empty messages and missing contexts, and shows the toast right away when called on the main
 * thread; otherwise it posts to a main-looper Handler. All the public methods are short or long,
 * centered or default variants of that single path.
 */
package com.welnelin.haoshiqi.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.welnelin.android.arch.platform.BaseApplication;

/**
 * Toasts from anywhere (any thread), in the application's context. Empty messages are not shown.
 */
public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so posts from any thread end up on the UI
     * thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static void post(final CharSequence message, final int duration, final boolean centered) {
        final Context context = BaseApplication.getInstance();
        // Checked on the calling thread, so an empty or null message is dropped before any work
        // reaches the main thread.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, message, duration);
                if (centered) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        // On the main thread the toast is shown at once. Any other thread hands it to the main
        // looper, which Toast needs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sHandler.post(show);
        }
    }

    public static void showShort(CharSequence message) {
        post(message, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(CharSequence message) {
        post(message, Toast.LENGTH_LONG, false);
    }

    /**
     * show, showToast and makeToast are all the same as showShort.
     */
    public static void show(CharSequence message) {
        showShort(message);
    }

    public static void show(int resId) {
        showStringResource(resId);
    }

    public static void showStringResource(int resId) {
        Context context = BaseApplication.getInstance();
        // The string is looked up on the calling thread and then shown as a short toast.
        if (context != null) {
            showShort(context.getString(resId));
        }
    }

    public static void showToast(CharSequence message) {
        showShort(message);
    }

    public static void makeToast(CharSequence message) {
        showShort(message);
    }

    /** In the middle of the screen; long when isLong. */
    public static void showCentered(CharSequence message, boolean isLong) {
        // The only path that sets centered, and it places the toast at Gravity.CENTER with no
        // offset.
        post(message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, true);
    }
}
