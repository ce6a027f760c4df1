/*
 * Sets up crash reporting once per process. init and initWithOptions store the app id, key and
 * debug flag in BuglyConfig, register the crash directory from PathProvider, start native crash
 * capture, and put a CrashHandler in front of the previous default uncaught-exception handler.
 * Crash reports already in that directory are then handed to CrashFileUploader.
 */
package cn.zenbedex.bugly;

import android.content.Context;

import cn.zenbedex.android.shell.strings.StringResolver;
import cn.zenbedex.bugly.config.BuglyConfig;
import cn.zenbedex.bugly.store.PathProvider;
import cn.zenbedex.bugly.store.PathRegistrar;
import cn.zenbedex.bugly.util.CrashFileFinder;
import cn.zenbedex.bugly.util.LogWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class Bugly {
    /**
     * Set only after every setup step has run, so a later call skips setup entirely. A throw
     * partway through leaves it false.
     */
    private static volatile boolean initialized = false;

    private static void uploadCachedReports() {
        String crashDir = PathProvider.getCrashDir();
        ArrayList<File> toUpload = CrashFileFinder.findFiles(crashDir);
        if (toUpload.size() != 0) {
            Iterator<File> iterator = toUpload.iterator();

            while(iterator.hasNext()) {
                // Each cached report gets its own new thread, so N files start N concurrent
                // uploads.
                File report = iterator.next();
                (new Thread(new CrashFileUploader(report))).start();
            }
        }
    }

    public static void init(Context context, String appId, String appKey) {
        initWithOptions(context, appId, appKey, false);
    }

    public static void initWithOptions(Context context, String appId, String appKey, boolean debug) {
        LogWriter.log(StringResolver.resolve("", "", ""));
        if (!initialized) {
            SdkInitializer.setup(context);
            BuglyConfig.appId = appId;
            BuglyConfig.appKey = appKey;
            BuglyConfig.debug = debug;
            String crashDir = PathProvider.getCrashDir();
            PathRegistrar.register(crashDir);
            NativeBugly.initNative(context, crashDir);
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // The earlier default handler is passed into CrashHandler rather than dropped.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultHandler));
            uploadCachedReports();
            initialized = true;
        }

        LogWriter.log(StringResolver.resolve("", "", ""));
    }
}
