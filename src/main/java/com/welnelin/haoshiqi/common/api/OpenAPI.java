/*
 * Reports the app's identity to servers and web pages. It reads the version name once from the
 * package manager through the global application and caches it. It builds the user agent from the
 * JVM's http.agent property plus "package/version".
 */
package com.welnelin.haoshiqi.common.api;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.welnelin.android.arch.platform.BaseApplication;

/**
 * What the app tells servers and web pages about itself: its version and user agent.
 */
public class OpenAPI {
    /**
     * Stays null until a read succeeds, and is never cleared afterwards.
     */
    private static String sAppVersion;

    /** The app's version name, "" when it can't be read. */
    public static String getAppVersion() {
        if (sAppVersion == null) {
            Context context = BaseApplication.getInstance();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sAppVersion = info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                // A failed read is not cached, so the next call tries the package manager again.
                return "";
            }
        }
        return sAppVersion;
    }

    /** The system's user agent followed by the app's package and version. */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        StringBuilder builder = new StringBuilder(agent == null ? "" : agent);
        Context context = BaseApplication.getInstance();
        if (context != null) {
            // The space is added only when a system agent exists. For example, agent "A", package
            // "p" and version "1.2" give "A p/1.2", while a missing agent gives "p/1.2".
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(context.getPackageName()).append('/').append(getAppVersion());
        }
        return builder.toString();
    }
}
