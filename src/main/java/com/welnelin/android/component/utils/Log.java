/*
 * Forwards component logging to the app's Log class. Debug and info go through only while
 * ComponentManager.logEnabled is set, while warnings and errors always go through. The one-letter
 * names are aliases.
 */
package com.welnelin.android.component.utils;

import com.welnelin.android.component.ComponentManager;

/**
 * Component logging, through the app log; debug and info only while ComponentManager.logEnabled.
 */
public class Log {

    public static void debug(String tag, String message) {
        if (ComponentManager.logEnabled) {
            com.welnelin.android.log.Log.debug(tag, message);
        }
    }

    public static void debug(String tag, String message, Throwable throwable) {
        // The stack trace is added to the message text. The string is built even when logging is
        // off, because the check happens inside debug.
        debug(tag, message + "\n" + android.util.Log.getStackTraceString(throwable));
    }

    public static void info(String tag, String message) {
        if (ComponentManager.logEnabled) {
            com.welnelin.android.log.Log.info(tag, message);
        }
    }

    public static void info(String tag, String message, Throwable throwable) {
        info(tag, message + "\n" + android.util.Log.getStackTraceString(throwable));
    }

    public static void warn(String tag, String message) {
        com.welnelin.android.log.Log.warn(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        warn(tag, message + "\n" + android.util.Log.getStackTraceString(throwable));
    }

    public static void error(String tag, String message) {
        com.welnelin.android.log.Log.error(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        // Unlike the other throwable overloads, this passes the throwable itself on instead of
        // folding it into the message.
        com.welnelin.android.log.Log.error(tag, message, throwable);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        warn(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }
}
