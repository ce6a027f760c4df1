/*
 * Computes the crash folder path as "crash" under the app's files directory, without creating it.
 * Returns null until SdkInitializer.setup has stored a context.
 */
package cn.zenbedex.bugly.store;

import android.content.Context;

import cn.zenbedex.bugly.SdkInitializer;

import java.io.File;

/**
 * Where crash reports are kept: the app's files folder, "crash".
 */
public class PathProvider {
    private static final String CRASH_DIR = "crash";

    /** The crash folder, null before SdkInitializer.setup. */
    public static String getCrashDir() {
        Context context = SdkInitializer.getContext();
        if (context == null) {
            return null;
        }
        // Only the path string is built here; PathRegistrar.register is what creates folders.
        return new File(context.getFilesDir(), CRASH_DIR).getAbsolutePath();
    }
}
