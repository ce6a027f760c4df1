/*
 * Wraps runtime permission requests in an explanatory dialog. Preferences hold a denial mark per
 * permission and an asked-before mark per permission set. requestPermissions resolves the activity
 * and fails at once while another of its dialogs is open. On a repeat request it reports failure
 * if any permission is marked denied, optionally offering the settings screen. It reports success
 * if all permissions are already granted, and otherwise shows the dialog. Both dialogs share the
 * static isRequesting flag and a weak reference to their activity, and each button handler clears
 * the flag. requestFor and isFirstRequestFor use a separate in-memory key set.
 */
package com.welnelin.android.haoshiqi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PermissionRequest {

    /**
     * Keys are the permission names joined in array order, so the same permissions in another
     * order make a different key.
     */
    public static ArrayList<String> isRequestCache = new ArrayList<String>();

    /**
     * Set while one of this class's dialogs is open. Because the dialogs are not cancelable, only
     * a button handler or the gone-activity check resets it.
     */
    public static boolean isRequesting = false;

    /**
     * Activity that showed the open dialog, or null when it is not known.
     */
    private static WeakReference<Activity> requestingActivity;

    /**
     * Returns true only when an activity was recorded and has since been collected or destroyed.
     * With no record, a set flag stays set.
     */
    private static boolean isRequestingActivityGone() {
        if (requestingActivity == null) {
            return false;
        }
        Activity shown = requestingActivity.get();
        return shown == null || shown.isDestroyed();
    }

    public interface PermissionListener {
        void onRequestSuccess();
        void onRequestFail();
    }

    public static void requestFor(String[] permissions) {
        // The key is built before the empty check, but an empty array returns without recording
        // anything.
        StringBuilder key = new StringBuilder();
        for(String permission : permissions){
            key.append(permission);
        }
        if (permissions.length == 0) {
            return;
        }
        if (!isRequestCache.contains(key.toString())) {
            isRequestCache.add(key.toString());
        }
    }

    public static void deniedForRequest(String permission) {
        // A denial is stored as "1" under the permission name itself. The settings dialog's
        // positive button resets it to "".
        PreferenceUtils.setPrefString(permission, "1");
    }

    public static void deniedForRequest(String[] permissions) {
        for(String permission : permissions){
            deniedForRequest(permission);
        }
    }

    public static boolean isDeniedForRequest(String permission) {
        return PreferenceUtils.getPrefString(permission, "").equals("1");
    }

    /**
     * context is not read. The result is true as soon as one permission carries a denial mark.
     */
    public static boolean isDeniedForRequest(Context context, String[] permissions) {
        for(String permission : permissions){
            boolean isDenied = isDeniedForRequest(permission);
            if (isDenied) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has a side effect. The first call for a key stores "1" and returns true, and every later
     * call for that key returns false.
     */
    public static boolean isFirstRequest(String[] permissions) {
        StringBuilder key = new StringBuilder();
        for(String permission : permissions){
            key.append(permission);
        }
        boolean isFirstRequest = !PreferenceUtils.getPrefString(key.toString(), "").equals("1");
        if (isFirstRequest) {
            PreferenceUtils.setPrefString(key.toString(), "1");
        }
        return isFirstRequest;
    }

    public static void requestPermissions(Fragment fragment,
                                          final String[] permissions,
                                          String title,
                                          String message,
                                          boolean showFailDialog,
                                          final PermissionListener listener) {
       // Passes activity as null, so the activity is taken from the fragment.
       requestPermissions(fragment, null, permissions, title, message, showFailDialog, listener);
    }

    public static void requestPermissions(Activity activity,
                                          final String[] permissions,
                                          String title,
                                          String message,
                                          boolean showFailDialog,
                                          final PermissionListener listener) {
        requestPermissions(null, activity, permissions, title, message, showFailDialog, listener);
    }


    public static void requestPermissions(@Nullable Fragment fragment,
                                          Activity activity,
                                          final String[] permissions,
                                          String title,
                                          String message,
                                          boolean showFailDialog,
                                          final PermissionListener listener) {
        // A fragment, when given, takes priority. If its getActivity returns null, the call
        // returns below without calling the listener.
        final Activity requestActivity;
        if (fragment == null) {
            requestActivity = activity;
        } else {
            requestActivity = fragment.getActivity();
        }
        if (permissions.length == 0 || requestActivity == null || listener == null) {
            return;
        }

        // Clears a flag left by a dialog whose activity was destroyed before any button was
        // pressed. Without this, later requests would keep failing.
        if (isRequesting && isRequestingActivityGone()) {
            isRequesting = false;
        }
        // While another dialog is open, the new request fails at once and shows nothing.
        if (isRequesting) {
            listener.onRequestFail();
            return;
        }

        // isFirstRequest marks the set as asked. On the first request for a set, both checks below
        // are skipped and the dialog is shown even if the permissions are already granted.
        if (!isFirstRequest(permissions)) {
            // A stored denial is checked before the real grant state. Marks are cleared only by
            // the settings dialog's positive button, so until then a denied set keeps failing
            // here.
            if (isDeniedForRequest(requestActivity, permissions)) {
                listener.onRequestFail();
                if (showFailDialog) {
                    onRequestCameraPermissionFail(requestActivity, title, message, permissions);
                }
                return;
            } else if (checkSelfPermission(requestActivity, permissions)) {
                listener.onRequestSuccess();
                return;
            }
        }

        // The flag and activity are recorded before the dialog is shown, so a concurrent call or a
        // call after the activity dies is handled by the checks above.
        isRequesting = true;
        requestingActivity = new WeakReference<Activity>(requestActivity);
        new AlertDialog.Builder(requestActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionManager.Builder requestBuilder;
                        // Uses the activity argument when present, otherwise the fragment's
                        // activity. From the Fragment overload, activity is null.
                        if (activity != null) {
                            requestBuilder = PermissionManager
                                    .with(activity);
                        } else {
                            requestBuilder = PermissionManager
                                    .with(fragment.getActivity());
                        }
                        requestBuilder.permissions(permissions);
                        requestBuilder.listener(new PermissionManager.OnPermissionListener() {
                                    @Override
                                    public void onRequestPermissionsResult(boolean isAllGranted, String[] permissionIds, int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
                                        if (isAllGranted) {
                                            listener.onRequestSuccess();
                                        } else {
                                            // Every id reported in the result is marked denied,
                                            // whatever its own grant result.
                                            PermissionRequest.deniedForRequest(permissionIds);
                                            listener.onRequestFail();
                                        }
                                    }
                                });
                        requestBuilder.request();
                        // The flag is released right after the system request is issued, before
                        // its result arrives.
                        isRequesting = false;
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Cancel marks every requested permission as denied. The next request for
                        // this set then fails without asking, until the settings dialog clears the
                        // marks.
                        PermissionRequest.deniedForRequest(permissions);
                        listener.onRequestFail();
                        isRequesting = false;
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Shown for a set that was denied before. The positive button clears the denial marks and
     * opens the app settings page; the negative button marks the permissions denied again. Neither
     * button calls a listener. Only an Activity context is recorded, so for any other context the
     * gone-activity check cannot clear a flag left set.
     */
    public static void onRequestCameraPermissionFail(final Context ctx, String title, String message, String[] permissions) {
        if (ctx == null) {
            return;
        }
        isRequesting = true;
        requestingActivity = ctx instanceof Activity ? new WeakReference<Activity>((Activity) ctx) : null;
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for(String permission : permissions){
                            PreferenceUtils.setPrefString(permission, "");
                        }
                        PermissionManager.openAppSettings(ctx);
                        isRequesting = false;
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        PermissionRequest.deniedForRequest(permissions);
                        isRequesting = false;
                    }
                })
                .setCancelable(false)
                .show();
    }


    /**
     * Returns true only when every permission is granted. An empty array gives true.
     */
    public static boolean checkSelfPermission(Context activity, String[] permissions) {
        for(String permission : permissions){
            int result = ContextCompat.checkSelfPermission(activity, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Reads the in-memory set filled by requestFor, not preferences, and changes nothing. An empty
     * array gives false.
     */
    public static boolean isFirstRequestFor(String[] permissions) {
        StringBuilder key = new StringBuilder();
        for(String permission : permissions){
            key.append(permission);
        }
        if (permissions.length == 0) {
            return false;
        }
        return !isRequestCache.contains(key.toString());
    }
}
