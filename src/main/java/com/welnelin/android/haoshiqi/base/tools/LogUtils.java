/*
 * Logging helpers that pass messages to the com.welnelin log module and, for most levels, also to
 * logcat with the caller's class, method and line as a prefix. The one-argument variants use tag
 * LOG for the module and TAG for logcat, while the tag variants use the given tag for both. A null
 * message still goes to the module but is skipped for logcat. The t and v variants write only to
 * logcat, and e(message) and e(message, tr) write only to the module.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.content.Context;
import android.text.TextUtils;

/**
 * 直接打印日志
 * 二次封装logcat
 */
public class LogUtils {

    public static final String TAG = "hybrid_tob";
    public static final int LEVEL = android.util.Log.VERBOSE;
    public static final boolean ON = true;

    public static void d(String message) {
        com.welnelin.android.log.Log.debug("LOG", message);
        if (message == null) {
            return;
        }
        // Element 3 of the current stack is taken as the frame of the code that called d. Calling
        // d through another helper would report that helper instead.
        String filename = getLogInfo(Thread.currentThread().getStackTrace()[3]);

        android.util.Log.d(TAG, filename + ":" + message);
    }

    public static void e(String message) {
        // Goes only to the log module. Logcat gets nothing from this variant.
        com.welnelin.android.log.Log.error("LOG", message);
    }

    public static String getLogInfo(StackTraceElement stackTraceElement) {
        String name = stackTraceElement.getClassName();
        name = name.substring(name.lastIndexOf(".") + 1, name.length());
        String methodName = stackTraceElement.getMethodName();
        int lineNumber = stackTraceElement.getLineNumber();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[").append(name).append(".")
                .append(methodName).append("(").append(lineNumber)
                .append(")").append("] ");
        return stringBuilder.toString();
    }

    public static void i(String message) {
        com.welnelin.android.log.Log.info("LOG", message);
        if (message == null) {
            return;
        }
        String filename = getLogInfo(Thread.currentThread().getStackTrace()[3]);
        android.util.Log.i(TAG, filename + ":" + message);
    }

    public static void t(Context context, String message) {
        // The context is not used. The message goes to logcat at debug level under TAG.
        if (message == null) {
            return;
        }
        String filename = getLogInfo(Thread.currentThread().getStackTrace()[3]);
        android.util.Log.d(TAG, filename + ":" + message);
    }

    public static void v(String message) {
        if (message == null) {
            return;
        }
        String filename = getLogInfo(Thread.currentThread().getStackTrace()[3]);
        android.util.Log.v(TAG, filename + ":" + message);
    }

    public static void w(String message) {
        com.welnelin.android.log.Log.warn("LOG", message);
        if (message == null) {
            return;
        }
        String filename = getLogInfo(Thread.currentThread().getStackTrace()[3]);
        android.util.Log.w(TAG, filename + ":" + message);
    }

    public static void e(String message, Throwable tr) {
        com.welnelin.android.log.Log.error("LOG", message, tr);
    }

    public static void e(String tag, String message, Throwable tr) {
        com.welnelin.android.log.Log.error(tag, message, tr);
        // No caller prefix is added here. Logcat is skipped when the tag or the message is empty,
        // but the log module still receives the call.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
            return;
        }
        android.util.Log.e(tag, message, tr);
    }

    public static void v(String tag, String message) {
        // Logcat only, at verbose level, under the given tag.
        if (message == null) {
            return;
        }
        String filename = getLogInfo(Thread.currentThread().getStackTrace()[3]);
        android.util.Log.v(tag, filename + ":" + message);
    }

    public static void d(String tag, String message) {
        com.welnelin.android.log.Log.debug(tag, message);
        if (message == null) {
            return;
        }
        String filename = getLogInfo(Thread.currentThread().getStackTrace()[3]);
        android.util.Log.d(tag, filename + ":" + message);
    }

    public static void i(String tag, String message) {
        com.welnelin.android.log.Log.info(tag, message);
        if (message == null) {
            return;
        }
        String filename = getLogInfo(Thread.currentThread().getStackTrace()[3]);
        android.util.Log.i(tag, filename + ":" + message);
    }

    public static void w(String tag, String message) {
        com.welnelin.android.log.Log.warn(tag, message);
        if (message == null) {
            return;
        }
        String filename = getLogInfo(Thread.currentThread().getStackTrace()[3]);
        android.util.Log.w(tag, filename + ":" + message);
    }

    public static void e(String tag, String message) {
        com.welnelin.android.log.Log.error(tag, message);
        if (message == null) {
            return;
        }
        String filename = getLogInfo(Thread.currentThread().getStackTrace()[3]);
        android.util.Log.e(tag, filename + ":" + message);
    }
}
