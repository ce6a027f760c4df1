/*
 * Drives the in-app upgrade flow. checkUpdate asks the server for VersionInfo, and
 * processVersionInfo decides whether to show the update dialog. The dialog's confirm button leads
 * to checkPermission and then download, which saves the APK in the activity's cache directory and
 * hands it to the installer. When the user declines an optional update, saveNoUpdateVersion stores
 * that version as JSON in preferences with a server timestamp. checkIfLocalRejectUpdate reads it
 * back so automatic checks can skip the dialog for a while. Forced updates ignore that record and
 * keep the dialog open with a progress bar while they download.
 */
package com.welnelin.android.haoshiqi.update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.DialogActivity;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.model.VersionInfo;
import com.welnelin.updater.AppUpdater;
import com.welnelin.updater.net.INetDownloadCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;

public class UpdateUtils {

    /* Pre 中记录的版本信息所使用的Key */
    public static final String TAG_NO_UPDATE_VERSION = "preTagNoUpdateVersion";

    /**
     * 检测与上次记录的拒绝更新的版本信息相比，时间间隔是否在3天以内
     * @param latestVersionInfo 服务器返回的版本信息
     * @return true = 免检，false = 不免检
     */
    public static boolean checkIfLocalRejectUpdate(VersionInfo latestVersionInfo) {
        // Stays false when nothing was stored, so an empty preference means no version has been
        // declined and the dialog is not suppressed.
        boolean result = false;
        String versionStr = PreferenceUtils.getPrefString(TAG_NO_UPDATE_VERSION, "");
        if (!TextUtils.isEmpty(versionStr)) {
            // The stored JSON is what saveNoUpdateVersion wrote, so it carries the decline
            // timestamp; the comparison against the server's latest info is delegated to
            // VersionInfo.isIn3Day.
            VersionInfo localVersionInfo = new Gson().fromJson(versionStr, new TypeToken<VersionInfo>() {}.getType());
            result = latestVersionInfo.isIn3Day(localVersionInfo);
        }
        return result;
    }

    /**
     * 处理取消更新时的逻辑
     */
    public static void saveNoUpdateVersion(VersionInfo versionInfo) {
        //记录关闭时的时间戳到存储中
        versionInfo.timeStamp = ServerTimeUtils.getServerTime();
        // The whole VersionInfo, timestamp included, is serialized under one key, so each decline
        // overwrites the previous one and only the latest declined version is remembered.
        String versionJson = new Gson().toJson(versionInfo);
        PreferenceUtils.setPrefString(TAG_NO_UPDATE_VERSION, versionJson);
    }

    /**
     * 获取新版本信息，有则提示更新，无则提示最新版
     * @param isAuto 是否自动检测
     */
    public static void checkUpdate(final DialogActivity activity, final boolean isAuto) {
        // Failures and empty payloads are reported to the user only for a manual check; an
        // automatic check with isAuto true stays silent.
        ApiResultListener<VersionInfo> listener = new ApiResultListener<VersionInfo>() {

            @Override
            public void onResult(ApiResult<VersionInfo> result) {
                if (result.isSuccess() && result.payload != null) {
                    processVersionInfo(activity, result.payload, isAuto);
                } else if (!isAuto) {
                    ToastUtils.makeToast(result.errorMessage);
                }

            }
        };
        // The request tag is the activity's class name, or this class's name when activity is
        // null.
        String tag = null == activity ? UpdateUtils.class.getSimpleName() : activity.getClass().getSimpleName();
        ApiManager.get("/common/verifyupgrade", listener, VersionInfo.class, tag);
    }

    /**
     * 处理网络返回的最新版版本信息
     */
    public static void processVersionInfo(Activity activity, final VersionInfo versionInfo, boolean isAuto) {
        // Order matters: a manual check with no update shows the up-to-date toast, an automatic
        // one returns silently, and only a needed update goes on to the forced and declined
        // checks.
        if (!versionInfo.needUpdate && !isAuto) {
            ToastUtils.makeToast(R.string.app_update_done);
            return;
        }
        if (!versionInfo.needUpdate) {
            return;
        }
        //强制安装，不判断限制时间段
        if (versionInfo.forcedUpdate) {
            setUpdateDialog(activity, versionInfo);
            return;
        }
        //非强制安装， 在这里判断是否重复弹窗
        if (isAuto && checkIfLocalRejectUpdate(versionInfo)) {
            return;
        }
        setUpdateDialog(activity, versionInfo);
    }

    /**
     * Wires the dialog's buttons. Cancel records the decline, exit cancels any running download
     * and finishes the activity, and confirm starts the permission check that leads to the
     * download.
     */
    public static void setUpdateDialog(Activity activity, VersionInfo versionInfo) {
        DialogUtils.showUpdateDialog(activity, versionInfo, new DialogUtils.OnUpdateButtonClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                // saveNoUpdateVersion sets the timestamp on this same versionInfo object before
                // storing it.
                saveNoUpdateVersion(versionInfo);
            }

            @Override
            public void onExitClick(Dialog dialog) {
                // Cancelling is skipped when AppUpdater has no net manager, but the dialog is
                // still closed and the activity finished.
                if (null != AppUpdater.instance().netManager()) {
                    AppUpdater.instance().netManager().cancel(activity.getApplicationContext());
                }
                dialog.dismiss();
                activity.finish();
            }

            @Override
            public void onSureClick(Dialog dialog, TextView tvWifi, Button btnUpdate, ProgressBar pbProgress) {
                // For a forced update the dialog stays open and swaps the wifi text and button for
                // the progress bar that download fills. For an optional update the dialog closes,
                // and the only feedback is toasts.
                if (versionInfo.forcedUpdate) {
                    tvWifi.setVisibility(View.GONE);
                    btnUpdate.setVisibility(View.GONE);
                    pbProgress.setVisibility(View.VISIBLE);
                } else {
                    dialog.dismiss();
                }
                checkPermission(versionInfo, activity, dialog, pbProgress, btnUpdate, tvWifi);
            }
        });
    }

    /**
     * 检查是否有文件读写权限
     * @param info         确认后的下载地址、本地名称
     * @param activity     上下文
     * @param dialog        当前显示的dialog
     * @param pbProgress   进度条
     * @param tvWifi      文字描述的内容
     */
    public static void checkPermission(final VersionInfo info, final Activity activity, final Dialog dialog,
                                        final ProgressBar pbProgress, final Button btnUpdate, final TextView tvWifi) {
        // Asks for both external storage permissions through PermissionManager. When they are
        // granted the download starts; otherwise a non-cancelable alert offers to open the app's
        // settings page or go back.
        PermissionManager.Builder builder = PermissionManager.with(activity);
        builder.listener(new PermissionManager.OnPermissionListener() {
            @Override
            public void onRequestPermissionsResult(boolean grant, String[] permissions,
                                                   int[] grantResults, boolean[] shows) {
                if (grant) {
                    download(info, activity, dialog, pbProgress, btnUpdate, tvWifi);
                } else {
                    new AlertDialog.Builder(activity).setTitle("获取权限")
                            .setCancelable(false)
                            .setMessage("需要本地读写权限才能使用此功能")
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface ddialog, int which) {
                                    PermissionManager.openAppSettings(activity);
                                }
                            })
                            .setNegativeButton("返回", null)
                            .show();
                }
            }
        });
        builder.permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        builder.request();
    }

    /**
     * 下载最新版的 app
     * @param info         确认后的下载地址、本地名称
     * @param activity     上下文
     * @param dialog        当前显示的dialog
     * @param pbProgress   进度条
     * @param tvWifi      文字描述的内容
     */
    public static void download(final VersionInfo info, final Activity activity, final Dialog dialog,
                                 final ProgressBar pbProgress, final Button btnUpdate, final TextView tvWifi) {
        // Only optional updates get the start toast, because forced ones show the progress bar
        // instead.
        if (!info.forcedUpdate) {
            ToastUtils.makeToast(R.string.app_update_start);

        }
        try {
            File cacheDir = activity.getCacheDir();
            File localFile = new File(cacheDir, "haoshiqi_" + info.versionName + ".apk");
            // Canonicalizing resolves segments such as "..". A versionName like "../x" would put
            // the file outside the cache directory, so its parent differs from the canonical cache
            // directory and the IOException ends in the failure toast below.
            File localParent = localFile.getCanonicalFile().getParentFile();
            if (localParent == null || !localParent.equals(cacheDir.getCanonicalFile())) {
                throw new IOException("Invalid apk file name: " + localFile.getName());
            }
            // The version name is added as query parameter v, so an apkUrl ending in "/app.apk"
            // with versionName "2.1" is requested as ".../app.apk?v=2.1".
            Uri uri = Uri.parse(info.apkUrl).buildUpon().appendQueryParameter("v", info.versionName).build();
            AppUpdater.instance().netManager().download(uri.toString(), localFile, new INetDownloadCallBack() {
                @Override
                public void failure(Throwable e) {
                    // Failure and success both restore the dialog, so a forced update can be
                    // retried with the update button.
                    e.printStackTrace();
                    ToastUtils.makeToast(R.string.app_update_failure);
                    resetDialog();
                }

                @Override
                public void success(File file) {

                    resetDialog();
                    // The dialog is reset before installing so its views are back in their normal
                    // state if the user returns to it.
                    AppUpdater.installApk(activity, file);
                }

                /** Puts the dialog back as it was before the download: the update button shows again. */
                private void resetDialog() {
                    // Views are touched only while the dialog is still showing, which is the
                    // forced case since optional updates dismissed it; the changes are posted to
                    // the UI thread through runOnUiThread.
                    if (null != dialog && dialog.isShowing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //恢复进度条为0
                                pbProgress.setProgress(0);
                                pbProgress.setVisibility(View.GONE);
                                tvWifi.setVisibility(View.VISIBLE);
                                btnUpdate.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                @Override
                public void progress(int progress) {
                    // Progress is applied only while the bar is visible, which means during a
                    // forced update whose dialog is still open.
                    if (null != dialog && dialog.isShowing() && pbProgress.getVisibility() == View.VISIBLE) {
                        pbProgress.setProgress(progress);
                    }
                }
            }, activity.getApplicationContext());
        } catch (Throwable throwable) {
            // Any throwable from the path check or from starting the download, including a null
            // net manager, ends in the same failure toast as a failed download.
            throwable.printStackTrace();
            ToastUtils.makeToast(R.string.app_update_failure);
        }
    }

}
