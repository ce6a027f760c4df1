/*
 * Acts as an uncaught-exception handler. It writes a UTF-8 text report with the time, appId,
 * thread name, device, OS and stack trace into the folder held by PathRegistrar. The file is named
 * after the current millisecond plus the .crash suffix, which is what CrashFileFinder lists. It
 * then calls the handler that was installed before it. Nothing is written when no folder has been
 * registered.
 */
package cn.zenbedex.bugly;

import android.os.Build;

import cn.zenbedex.bugly.config.BuglyConfig;
import cn.zenbedex.bugly.store.PathRegistrar;
import cn.zenbedex.bugly.util.CrashFileFinder;
import cn.zenbedex.bugly.util.LogWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a crash report file for each uncaught exception into the registered crash folder, then
 * hands the exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any failure while writing is swallowed, so the earlier handler still runs.
        try {
            writeReport(thread, throwable);
        } catch (Throwable ignore) {
            // a failed report must not hide the crash
        }
        // Handing on keeps whatever the earlier handler does with the crash.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Static and package-visible, so the report text can be built without writing a file. A null
     * thread gives an empty thread name.
     */
    static String buildReport(Thread thread, Throwable throwable) {
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        // Locale.US keeps the date digits ASCII whatever the device language.
        return "time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + "\n"
                + "appId: " + BuglyConfig.appId + "\n"
                + "thread: " + (thread == null ? "" : thread.getName()) + "\n"
                + "device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "os: Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")\n"
                + "\n" + stack;
    }

    private void writeReport(Thread thread, Throwable throwable) throws Exception {
        String dir = PathRegistrar.getRegisteredDir();
        if (dir == null) {
            return;
        }
        // The .crash suffix is what lets CrashFileFinder pick this file up later.
        File file = new File(dir, System.currentTimeMillis() + CrashFileFinder.SUFFIX);
        FileOutputStream output = new FileOutputStream(file);
        try {
            output.write(buildReport(thread, throwable).getBytes(Charset.forName("UTF-8")));
            output.flush();
        } finally {
            output.close();
        }
        LogWriter.log("crash report written: " + file.getName());
    }
}
