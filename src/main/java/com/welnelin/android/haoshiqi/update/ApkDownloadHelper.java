/*
 * Downloads an update APK into the public Downloads directory through the system DownloadManager,
 * or installs a copy already there. downloadApk first calls checkLocalApk. If that starts an
 * install, nothing is enqueued. Otherwise it enqueues a request and stores the download id and APK
 * name in preferences. UpdateReceiver later reads that id to install or remove the download.
 */
package com.welnelin.android.haoshiqi.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;

import java.io.File;

/**
 * Describe ：软件更新下载工具类
 */

public class ApkDownloadHelper {
	/**
	 * Preference key holding the last enqueued download id; UpdateReceiver reads and clears it
	 * under this same key.
	 */
	public static final String DOWNLOAD_ID = "downloadIdSavedTag";
	/**
	 * Preference key for the name of the last enqueued APK, compared in checkLocalApk.
	 */
	private final static String PRE_APK_NAME= "preApkNameSavedTag";

	private static ApkDownloadHelper mDownloadHelper;

	private long downloadId;

	private DownloadManager downloadManager;

	private ApkDownloadHelper(Context context) {
		// The context argument is not used; the service always comes from the application
		// instance.
		downloadManager = (DownloadManager) DWDApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * 单例函数
	 * @return 单例
     */
	public static ApkDownloadHelper getInstance(Context context) {
		// Created on the first call only; later calls return the same instance and ignore their
		// context.
		if (mDownloadHelper == null) {
			mDownloadHelper = new ApkDownloadHelper(context);
		}
		return mDownloadHelper;
	}

	/**
	 * 开启下载；本地已有同名安装包时直接安装
	 */
	public void downloadApk(String url, String apkName) {
		// A null or empty url returns without doing anything.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		// True only when an install was started from an existing file.
		if (checkLocalApk(apkName)) {
			return;
		}

		try {
			// 创建更新请求
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			// 在通知栏中显示
			request.setTitle(ResourceUtils.getResString(R.string.app_name));
			request.setDescription(ResourceUtils.getResString(R.string.download_format, apkName));
			// 设置下载下来的APK名称
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
			request.setVisibleInDownloadsUi(true);
			// 获得唯一下载ID
			downloadId = downloadManager.enqueue(request);
			// Both values are written only after enqueue succeeds, so a failed request leaves the
			// previous ones in place.
			PreferenceUtils.setLong(DOWNLOAD_ID, downloadId);
			PreferenceUtils.setPrefString(PRE_APK_NAME, apkName);
		} catch (Throwable e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage() + "", e);
			ToastUtils.makeToast(R.string.download_apk_failed);
		}
	}

	private boolean checkLocalApk(String apkName) {
		String preApkName = PreferenceUtils.getPrefString(PRE_APK_NAME, "");
		// A file counts as already downloaded only if its name equals the last recorded name and
		// the file exists.
		if (!TextUtils.isEmpty(preApkName) && preApkName.equals(apkName)) {
			File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName);
			if (apkFile.exists()) {
				// 安装
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				DWDApplication.getInstance().startActivity(intent);
				return true;
			}
		}

		// Reached when the names differ or the file is missing; any same-named leftover file is
		// deleted before a fresh download.
		File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName);
		if (apkFile.exists()) {
			apkFile.delete();
		}
		return false;
	}

}
