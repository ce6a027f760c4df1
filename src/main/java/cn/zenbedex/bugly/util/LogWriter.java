/*
 * Writes debug-level log lines under the "Bugly" tag or a caller's tag. Empty or null messages are
 * dropped, and an empty tag falls back to "Bugly".
 */
package cn.zenbedex.bugly.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * The crash reporter's own log lines.
 */
public class LogWriter {
    private static final String TAG = "Bugly";

    public static void log(String message) {
        logTagged(TAG, message);
    }

    public static void logTagged(String tag, String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.d(TextUtils.isEmpty(tag) ? TAG : tag, message);
        }
    }
}
