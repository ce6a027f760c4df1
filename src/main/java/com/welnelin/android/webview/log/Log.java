/*
 * Maps short d, i and e calls onto debug, info and error of com.welnelin.android.log.Log, and maps
 * write onto its log method at ASSERT, the highest android.util.Log priority.
 */
package com.welnelin.android.webview.log;

/**
 * Web view logging, through the app log (com.welnelin.android.log.Log and its writers).
 */
public class Log {
    public static void d(String tag, String message) {
        com.welnelin.android.log.Log.debug(tag, message);
    }

    public static void i(String tag, String message) {
        com.welnelin.android.log.Log.info(tag, message);
    }

    public static void e(String tag, String message) {
        com.welnelin.android.log.Log.error(tag, message);
    }

    /** A record a page asked to keep: always written, whatever the log level. */
    public static void write(String key, String message) {
        com.welnelin.android.log.Log.log(android.util.Log.ASSERT, key, message);
    }
}
