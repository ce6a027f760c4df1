/*
 * Handles a broadcast by looking up the download id saved by ApkDownloadHelper, not the intent's
 * contents. It then checks that download's status. On success it opens the local URI with the
 * package-archive type to start installation. On failure it removes the download and clears the
 * saved id. Other statuses change nothing.
 */
package com.welnelin.android.haoshiqi.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.welnelin.android.common.utils.IOUtil;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;

/**
 * Describe ：下载成功后安装 APK，下载失败则移除下载任务
 */

public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) {
                return;
            }

            // A stored value of 0 is the default and means no download was recorded.
            long downloadId = PreferenceUtils.getLong(ApkDownloadHelper.DOWNLOAD_ID, 0);
            if (downloadId == 0) {
                return;
            }

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            // No row means the DownloadManager has no record for this id.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }

            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // For a successful download this is the file's local URI, which is passed to the
            // installer.
            String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // 安装
                    Intent installIntent = new Intent();
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setAction(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
                    context.startActivity(installIntent);
                    break;
                case DownloadManager.STATUS_FAILED:
                    downloadManager.remove(downloadId);
                    // Clearing the id makes later broadcasts stop at the zero check.
                    PreferenceUtils.removePreference(ApkDownloadHelper.DOWNLOAD_ID);
                    break;
                // Pending, running or paused downloads keep their id, so a later broadcast can
                // check them again.
                default:
                    break;
            }
            IOUtil.closeQuietly(cursor);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
