/*
 * Asks for runtime permissions and routes each answer to the listener of its request. request()
 * answers at once when nothing is missing or when there is no activity to ask through. Otherwise
 * it parks the Builder in the static pending map under a new request code and asks through
 * ActivityCompat. The activity's result callback must reach onRequestPermissionsResult, which
 * removes the entry and delivers the answer, so each parked Builder is told at most once.
 */
package com.welnelin.android.arch.platform.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests. PermissionManager.with(context).permissions(...).listener(...).request()
 * asks for the permissions not yet granted; the activity's onRequestPermissionsResult hands the answer
 * back through PermissionManager.onRequestPermissionsResult, and the listener is told.
 */
public class PermissionManager {
    private static final int REQUEST_CODE_BASE = 0x5100;
    /**
     * Guarded by its own lock; holds each Builder from request() until its answer, so a result
     * that never arrives leaves the entry in place.
     */
    private static final SparseArray<Builder> sPending = new SparseArray<>();
    private static int sNextRequest = 0;

    public interface OnPermissionListener {
        /**
         * @param allGranted whether every requested permission is granted
         * @param permissions the requested permissions
         * @param results the grant result of each
         * @param shouldShowRequestPermissionRationale per permission, whether the system would show a rationale
         */
        void onRequestPermissionsResult(boolean allGranted, String[] permissions, int[] results,
                                        boolean[] shouldShowRequestPermissionRationale);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the app's page of the system settings. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
        }
    }

    /**
     * Called from an activity's onRequestPermissionsResult: tells the listener of the request with this code.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Builder builder;
        synchronized (sPending) {
            // The lookup and the removal share one lock, so a result reaches its Builder at most
            // once.
            builder = sPending.get(requestCode);
            sPending.remove(requestCode);
        }
        if (builder == null) {
            return;
        }
        // Starts true only when there is a result for every permission and at least one
        // permission; the loop then clears it on any missing or non-granted result. Example:
        // permissions [A, B] with results [GRANTED, DENIED] gives false, and an empty permissions
        // array always gives false.
        boolean allGranted = grantResults != null && grantResults.length == permissions.length && permissions.length > 0;
        boolean[] rationale = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults == null || i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
            rationale[i] = activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
        }
        // Null grant results reach the listener as an empty array, so results can be shorter than
        // permissions.
        builder.deliver(allGranted, permissions, grantResults == null ? new int[0] : grantResults, rationale);
    }

    public static class Builder {
        private final Context context;
        private final List<String> permissions = new ArrayList<>();
        private OnPermissionListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder permissions(String... permissions) {
            this.permissions.addAll(Arrays.asList(permissions));
            return this;
        }

        public Builder listener(OnPermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public void request() {
            String[] all = permissions.toArray(new String[0]);
            List<String> missing = new ArrayList<>();
            for (String permission : all) {
                // A null context counts every permission as missing.
                if (context == null || ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // Everything is already granted, so the listener is answered synchronously with all
            // GRANTED and no rationale, without touching the pending map.
            if (missing.isEmpty()) {
                int[] results = new int[all.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                deliver(true, all, results, new boolean[all.length]);
                return;
            }
            // With a context that is not an activity, the listener gets allGranted false, and
            // DENIED only for the permissions that were missing.
            if (!(context instanceof Activity)) {
                // no activity to ask through: answer with the current state
                int[] results = new int[all.length];
                for (int i = 0; i < all.length; i++) {
                    results[i] = missing.contains(all[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
                }
                deliver(false, all, results, new boolean[all.length]);
                return;
            }
            int requestCode;
            synchronized (sPending) {
                // Masking keeps the offset in 0..255, so codes run from REQUEST_CODE_BASE to base
                // + 255. The 257th request reuses the first code and replaces a pending entry that
                // still holds it.
                requestCode = REQUEST_CODE_BASE + (sNextRequest++ & 0xFF);
                sPending.put(requestCode, this);
            }
            // The full list, not only the missing permissions, is requested, so the answer arrays
            // line up with what the caller asked for.
            ActivityCompat.requestPermissions((Activity) context, all, requestCode);
        }

        void deliver(boolean allGranted, String[] permissions, int[] results, boolean[] rationale) {
            if (listener != null) {
                listener.onRequestPermissionsResult(allGranted, permissions, results, rationale);
            }
        }
    }
}
