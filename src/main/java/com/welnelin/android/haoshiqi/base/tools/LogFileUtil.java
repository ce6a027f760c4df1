/*
 * Returns the directory for log files and makes sure it exists. With write permission for external
 * storage it is mallapp/log under the external storage root; otherwise it is log under the app's
 * private files directory.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.Manifest;
import android.os.Environment;

import com.welnelin.android.common.utils.AppUtil;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.webview.utils.FileUtil;

import java.io.File;

/**
 * 日志文件统一管理，完整路径：SD卡（sdcard）/mallapp（文件夹）/log（文件夹）
 */
public class LogFileUtil {
    //获取sdcard 下面的log文件
    public static File getLogFileDir() {
        File logFileDir = null;
        if (AppUtil.hasPermission(DWDApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            logFileDir = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "mallapp" + File.separator + "log");
        } else {
            logFileDir = new File(DWDApplication.getInstance().getFilesDir() + File.separator
                    + "log");
        }
        FileUtil.prepareDir(logFileDir.getPath());
        if (!logFileDir.exists()) {
            logFileDir.mkdirs();
        }
        return logFileDir;
    }
}
