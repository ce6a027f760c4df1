/*
 * Bridges to the native crash library. The static block tries once to load it and records the
 * outcome in libraryLoaded. initNative calls nativeInit only when the load succeeded and a crash
 * directory is given.
 */
package cn.zenbedex.bugly;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.zenbedex.android.shell.strings.StringResolver;
import cn.zenbedex.bugly.util.LogWriter;

public class NativeBugly {
    private static String logTag = StringResolver.resolve("", "", "");
    static boolean libraryLoaded;

    public static native int nativeInit(Context context, String crashDir);

    public NativeBugly() {
    }

    public static boolean initNative(Context context, String crashDir) {
        boolean initResult = false;
        if (TextUtils.isEmpty(crashDir)) {
            Log.e(logTag, StringResolver.resolve("", "", ""));
            return false;
        } else {
            if (libraryLoaded) {
                int ret = nativeInit(context, crashDir);
                // Only a positive return counts as success. Zero, a negative value or an unloaded
                // library all give false.
                if (ret > 0) {
                    initResult = true;
                }
            }

            return initResult;
        }
    }

    static {
        try {
            System.loadLibrary(StringResolver.resolve("", "", ""));
            libraryLoaded = true;
            LogWriter.logTagged(logTag, StringResolver.resolve("", "", ""));
        } catch (Throwable e) {
            libraryLoaded = false;
            LogWriter.logTagged(logTag, StringResolver.resolve("", "", ""));
        }

    }
}
