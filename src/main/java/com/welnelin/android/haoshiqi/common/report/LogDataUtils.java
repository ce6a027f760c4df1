/*
 * Builds a report record from a log level, tag, message and optional throwable, attaches a short
 * stack trace string, and passes the record to sendLog. cleanStackTrace trims the trace first. It
 * drops platform frames and this class's own addReportLog frame and keeps at most two frames. Each
 * kept frame is written as its simple class name, method, file and line. The other add and bridge
 * methods take event, speed and page data, and bridgeHome and bridgeBack forward to bridgeDefault
 * with the action names home and back.
 */
package com.welnelin.android.haoshiqi.common.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日志统计，废弃
 *
 */
@Deprecated
public class LogDataUtils {
    public static final int TYPE_REPORT = 2;
    public static boolean isEnable;

    public static void addReportLog(String level, String tag, String message, Throwable throwable) {
        // Any failure while building or sending the record is caught and printed, so a logging
        // error does not reach the caller.
        try {
            Map<String, Object> note = new HashMap<>();
            note.put("level", level);
            note.put("tag", tag);
            note.put("message", message);
            if (throwable != null) {
                StringBuilder builder = new StringBuilder();
                // At most two frames reach the string; see cleanStackTrace.
                StackTraceElement[] stackTraceElements = cleanStackTrace(throwable.getStackTrace());
                if (null != stackTraceElements && 0 < stackTraceElements.length) {
                    // 打印堆栈信息
                    for (StackTraceElement traceElement : stackTraceElements) {
                        // Each frame is appended as, for example, "A.f(A.java:42 ", and the frames
                        // follow one another in a single string.
                        builder.append(getSimpleClassName(traceElement.getClassName()));
                        builder.append(".");
                        builder.append(traceElement.getMethodName());
                        builder.append("(");
                        builder.append(traceElement.getFileName());
                        builder.append(":");
                        builder.append(traceElement.getLineNumber());
                        builder.append(" ");
                    }
                }
                note.put("stackTrace", builder.toString());
            }
            ReportNote reportNote = new ReportNote();
            // TYPE_REPORT marks the record as a report log, and the log level is reused as
            // actionExt.
            reportNote.type = TYPE_REPORT;
            reportNote.actionId = "ReportLog";
            reportNote.actionExt = level;
            reportNote.note = note;
            sendLog(reportNote);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void addRequestLog(String id, long timestamp, String api, boolean success, int httpCode, int errno, String errmsg) {

    }

    public static void addEventLog(String actionId, HashMap<String, String> params) {

    }

    public static void addPageSpeed(String url, long loadTime) {

    }

    public static void addWebSpeed(String url, int ms, long loadTime) {

    }

    public static void addLaunchSpeed(long launchTime) {

    }

    public static void addLocateSpeed(boolean success, long loadTime, double latitude, double longitude) {

    }

    public static void addDnsCheckFailed(String apiUrl, String ip) {

    }

    public static void bridgeHome(Map<String, Object> excludeData) {
        bridgeDefault(excludeData, "home");
    }

    public static void bridgeBack(Map<String, Object> excludeData) {
        bridgeDefault(excludeData, "back");
    }

    public static void bridgeCompPageError(String actionExt, Map<String, Object> excludeData) {

    }

    public static void bridgeCompPageSpeed(String acionExt, Map<String, Object> excludeData) {

    }

    public static void bridgeCompE2ESpeed(String acionExt, Map<String, Object> excludeData) {

    }

    public static void bridgeDefault(Map<String, Object> excludeData, String acionExt) {


    }

    /**
     * Walks the frames in order, skips any that ignored() matches, and stops after two kept
     * frames. E.g. frames [java.lang.Thread.run, app.A.f, app.B.g, app.C.h] give [app.A.f,
     * app.B.g]. A null input gives an empty array, not null.
     */
    public static StackTraceElement[] cleanStackTrace(StackTraceElement[] stackTrace) {
        List<StackTraceElement> filtered = new ArrayList<>();
        if (stackTrace != null) {
            int count = 0;
            for (int i = 0; i < stackTrace.length && count < 2; i++) {
                if (ignored(stackTrace[i])) {
                    continue;
                }
                count++;
                filtered.add(stackTrace[i]);
            }
        }
        return filtered.toArray(new StackTraceElement[filtered.size()]);
    }

    public static String getSimpleClassName(String name) {
        // Returns the text after the last dot, e.g. "a.b.Foo" gives "Foo"; a name with no dot has
        // lastIndexOf -1, so the whole name comes back.
        return name.substring(name.lastIndexOf(".") + 1);
    }

    public static boolean ignored(StackTraceElement element) {
        // Matches frames from the dalvik, android, java and javax packages, the println frame in
        // Log.java, and addReportLog itself, so the frames that remain point at the code that
        // logged. Because && binds tighter than ||, each file-name check pairs only with its own
        // method-name check.
        return element.getClassName().startsWith("dalvik.") || element.getClassName()
                .startsWith("android.")
                || element.getClassName().startsWith("java.") || element.getClassName()
                .startsWith("javax.")
                || "Log.java".equals(element.getFileName()) && "println"
                .equals(element.getMethodName())
                || "LogDataUtils.java".equals(element.getFileName()) && "addReportLog"
                .equals(element.getMethodName());
    }

    public static void sendLog(ReportNote note) {


    }
}
