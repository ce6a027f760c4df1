/*
 * Uploads one crash report file as the body of an HTTP POST to BuglyConfig.uploadUrl, adding appId
 * and appKey as headers when they are set. The file is deleted only after a 2xx response, so a
 * failed or refused upload leaves it on disk to be found again. Every error is logged and none is
 * thrown, so the class can run as a background Runnable.
 */
package cn.zenbedex.bugly;

import android.text.TextUtils;

import cn.zenbedex.bugly.config.BuglyConfig;
import cn.zenbedex.bugly.util.LogWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one kept crash report to BuglyConfig.uploadUrl and deletes it once the server took it.
 * Without an upload url the report stays for a later start.
 */
public class CrashFileUploader implements Runnable {
    private final File report;

    public CrashFileUploader(File report) {
        this.report = report;
    }

    @Override
    public void run() {
        // Read on each run, because uploadUrl is a public static that may be set after this object
        // was built.
        if (TextUtils.isEmpty(BuglyConfig.uploadUrl)) {
            LogWriter.log("no upload url, keeping " + report.getName());
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BuglyConfig.uploadUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            if (BuglyConfig.appId != null) {
                connection.setRequestProperty("X-App-Id", BuglyConfig.appId);
            }
            if (BuglyConfig.appKey != null) {
                connection.setRequestProperty("X-App-Key", BuglyConfig.appKey);
            }
            // The file is streamed through an 8 KB buffer instead of being read whole, so a large
            // report needs no buffer of its own size.
            OutputStream output = connection.getOutputStream();
            InputStream input = new FileInputStream(report);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) >= 0) {
                    output.write(buffer, 0, read);
                }
                output.flush();
            } finally {
                input.close();
                output.close();
            }
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                // If the delete fails, the file stays and may be sent again later; no log line is
                // written in that case.
                if (report.delete()) {
                    LogWriter.log("crash report sent: " + report.getName());
                }
            } else {
                LogWriter.log("crash report upload answered " + code);
            }
        } catch (Throwable e) {
            LogWriter.log("crash report upload failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
