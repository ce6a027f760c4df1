/*
 * Copies a file on disk and turns a byte count into a short readable size; the two static helpers
 * share no state and can be called in any order.
 */
package com.welnelin.android.haoshiqi.base.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies a file, making the target's folders; returns false when the source is missing or the
     * copy fails.
     */
    public static boolean copy(File source, File target) {
        // A directory or a missing source fails here, before any folder is made or the target is
        // touched.
        if (source == null || target == null || !source.isFile()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the folders can't be made, opening the output
            // stream throws and the copy returns false.
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            // Only the count actually read on each pass is written, so a short last chunk adds no
            // stale bytes from the buffer.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting the target on failure means a half-written copy is not left behind.
            target.delete();
            return false;
        } finally {
            // Each stream closes in its own try, so a failure closing the input still lets the
            // output close.
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A byte count for people: "0B", "512B", "1.5KB", "12.3MB", "1.02GB".
     */
    public static String getFormatFileSize(long size) {
        // Negative sizes print as "0B" too.
        if (size <= 0) {
            return "0B";
        }
        // "#.##" keeps at most two decimals and drops trailing zeros, so 1.50 prints as "1.5".
        java.text.DecimalFormat format = new java.text.DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Example: 1536 is below 1024*1024, so 1536 / 1024.0 = 1.5 gives "1.5KB".
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        // Everything from 1 GB up stays in GB, so 5 TB prints as "5120GB".
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
