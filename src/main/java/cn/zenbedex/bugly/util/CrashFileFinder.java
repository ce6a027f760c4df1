/*
 * Lists the non-empty regular files ending in .crash in one folder, sorted oldest first by
 * modification time. An empty path, a missing folder or a folder that cannot be read all give an
 * empty list.
 */
package cn.zenbedex.bugly.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Finds the crash reports (*.crash) kept in a folder, oldest first.
 */
public class CrashFileFinder {
    public static final String SUFFIX = ".crash";

    public static ArrayList<File> findFiles(String dir) {
        ArrayList<File> result = new ArrayList<>();
        if (TextUtils.isEmpty(dir)) {
            return result;
        }
        File[] files = new File(dir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Zero-length files are skipped, for example a report whose write failed before
                // any bytes were written.
                return file.isFile() && file.getName().endsWith(SUFFIX) && file.length() > 0;
            }
        });
        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
            return result;
        }
        result.addAll(Arrays.asList(files));
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Long.compare avoids the overflow that subtracting the two times and casting to
                // int could hit.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return result;
    }
}
