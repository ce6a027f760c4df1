/*
 * Stores the application context that PathProvider reads. Calling setup with null is ignored and
 * keeps any earlier context.
 */
package cn.zenbedex.bugly;

import android.content.Context;

/**
 * Keeps the application context for the crash reporter.
 */
public class SdkInitializer {
    private static Context sContext;

    public static void setup(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
