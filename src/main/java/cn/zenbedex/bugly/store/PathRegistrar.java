/*
 * Remembers the folder CrashHandler writes to. A path is accepted only once it is an existing
 * directory or could be created. A failed register returns false and leaves the previously
 * registered folder in place.
 */
package cn.zenbedex.bugly.store;

import android.text.TextUtils;

import java.io.File;

/**
 * The folder crash reports are written to (made when registered).
 */
public class PathRegistrar {
    private static volatile String sCrashDir;

    public static boolean register(String crashDir) {
        if (TextUtils.isEmpty(crashDir)) {
            return false;
        }
        File dir = new File(crashDir);
        // mkdirs is tried only when the path is not already a directory. A plain file at that path
        // makes both checks fail.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        sCrashDir = crashDir;
        return true;
    }

    public static String getRegisteredDir() {
        return sCrashDir;
    }
}
