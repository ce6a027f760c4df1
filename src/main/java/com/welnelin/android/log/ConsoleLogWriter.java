/*
 * Writes log entries to Android's logcat: log flattens the stack frames into one text line, then
 * printLog picks the android.util.Log method for the level and puts the frames after a newline.
 */
package com.welnelin.android.log;

public class ConsoleLogWriter implements LogWriter {
    public int log(int level, String tag, String msg, StackTraceElement[] stk) {
        StringBuilder stackInfo = new StringBuilder();
        // A null or empty trace leaves stackInfo empty, so only the message and a trailing newline
        // are printed.
        if (stk != null && stk.length > 0) {
            for (StackTraceElement item : stk) {
                stackInfo
                        .append(getSimpleClassName(item.getClassName()))
                        .append(".").append(item.getMethodName())
                        .append("(").append(item.getFileName())
                        .append(":").append(item.getLineNumber())
                        .append(" ");
            }
        }
        printLog(level, tag, msg, stackInfo.toString());
        // Always returns 0, since logcat gives no failure to report.
        return 0;
    }

    public final String getSimpleClassName(String name) {
        // Drops the package part: for "a.b.Foo" lastIndexOf gives 3 and the result is "Foo"; a
        // name with no dot gives -1, so the whole name is kept.
        return name.substring(name.lastIndexOf(".") + 1);
    }

    public final void printLog(int level, String tag, String msg, String stackInfo) {
        switch (level) {
            case android.util.Log.VERBOSE:
                android.util.Log.v(tag, msg + "\n" + stackInfo);
                break;
            case android.util.Log.DEBUG:
                android.util.Log.d(tag, msg + "\n" + stackInfo);
                break;
            case android.util.Log.INFO:
                android.util.Log.i(tag, msg + "\n" + stackInfo);
                break;
            case android.util.Log.WARN:
                android.util.Log.w(tag, msg + "\n" + stackInfo);
                break;
            case android.util.Log.ERROR:
                android.util.Log.e(tag, msg + "\n" + stackInfo);
                break;
            // ASSERT and any unknown level go to wtf.
            default:
                android.util.Log.wtf(tag, msg + "\n" + stackInfo);
                break;
        }
    }
}
