/*
 * Sink contract for Log's fan-out; FileLogWriter returns -1 on a failed write and 0 otherwise.
 */
package com.welnelin.android.log;

public interface LogWriter {
    public int log(int level, String tag, String msg, StackTraceElement[] stk);
}
