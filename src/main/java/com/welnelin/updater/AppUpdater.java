/*
 * Holds the app's one updater, which keeps a replaceable download manager for fetching the new
 * package. It also opens the system installer on a downloaded APK. From Android N on, the file is
 * shared through a FileProvider whose authority comes from the package name.
 */
package com.welnelin.updater;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.welnelin.updater.net.INetManager;
import com.welnelin.updater.net.UrlConnectionNetManager;

import java.io.File;

/**
 * App update: downloads the new package (netManager) and hands it to the system installer.
 */
public class AppUpdater {
    /**
     * Created eagerly, so every caller of instance shares the same net manager.
     */
    private static final AppUpdater sInstance = new AppUpdater();

    /**
     * HttpURLConnection-based by default. setNetManager swaps it for every later caller.
     */
    private INetManager mNetManager = new UrlConnectionNetManager();

    public static AppUpdater instance() {
        return sInstance;
    }

    public INetManager netManager() {
        return mNetManager;
    }

    public void setNetManager(INetManager netManager) {
        mNetManager = netManager;
    }

    /** The authority of the FileProvider through which the installer reads the package. */
    public static String fileProviderAuthority(Activity activity) {
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // exact authority is declared and its paths cover the file.
        return activity.getPackageName() + ".provider";
    }

    /** Opens the system installer on apk. */
    public static void installApk(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, fileProviderAuthority(activity), apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed for the installer to start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
