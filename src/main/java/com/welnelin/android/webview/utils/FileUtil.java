/*
 * Static helpers for deleting a file or folder tree and for making sure a folder or an empty file
 * exists. All of them report the result as a boolean and never throw for ordinary IO failures.
 */
package com.welnelin.android.webview.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    /** Deletes the file, or the folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            // A null or missing file counts as already deleted.
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Results from the children are ignored. If any child survives, the folder's
                    // own delete below fails, and that failure is what the method returns.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /** Makes the folder (and its parents) when it doesn't exist. */
    public static boolean prepareDir(String path) {
        File dir = new File(path);
        // If a plain file already sits at path, isDirectory is false and mkdirs fails, so the
        // result is false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes an empty file at path (and its folders) when none is there. */
    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked. If the folder is still missing, createNewFile
            // throws and the method returns false.
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
