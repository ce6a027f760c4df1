/*
 * Static file helpers for the hybrid component store. It resolves the storage root and creates
 * files and parent folders. It also reads assets and files as UTF-8 text, copies, overwrites and
 * deletes trees. Most methods report failure by returning null, false or "" instead of throwing.
 */
package com.welnelin.android.component.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String logTag = FileUtils.class.getSimpleName();
    /**
     * Nothing in this class sets it true, so getHybridDir resolves under the app's internal files
     * directory.
     */
    private static boolean useExternalStorage = false;

    /**
     * 获取文件 如果不存在会自动创建
     */
    public static File getFile(String filePath) {
        return getFreshFile(filePath, false);
    }

    /**
     * When shouldBeNew is true, an existing file is deleted and recreated empty. Returns null for
     * an empty path or when creation throws.
     */
    public static File getFreshFile(String filePath, boolean shouldBeNew) {
        File file = createParentDirs(filePath);
        if (file == null) return file;
        if (shouldBeNew && file.exists()) {
            file.delete();
        }
        if (!file.exists())
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
        return file;
    }

    public static File createParentDirs(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            File file = new File(filePath);
            // The parent is everything before the last separator of the absolute path; for
            // example, /a/b/c.txt gives /a/b.
            File parentFile = new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separator)));
            if (!parentFile.exists()) {
                // Walks up to create ancestors first; mkdirs then creates this level.
                createParentDirs(parentFile.getPath());
                parentFile.mkdirs();
            }
            return file;
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * 递归删除文件
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        // ANDed only with this node's own delete, so true means the top item itself is gone. A
        // directory whose children could not be removed fails its own delete.
        boolean sucess = true;
        if (fileOrDirectory.isFile()) {
            sucess &= fileOrDirectory.delete();
            return sucess;
        }
        // A path that is neither file nor directory, such as one that does not exist, returns
        // true.
        if (fileOrDirectory.isDirectory()) {
            File[] listFiles = fileOrDirectory.listFiles();
            // listFiles returns null on an I/O error; the directory delete is still attempted.
            if (listFiles == null || listFiles.length == 0) {
                sucess &= fileOrDirectory.delete();
                return sucess;
            }
            // Children are removed first because a directory must be empty to delete.
            for (File childFile : listFiles) {
                deleteRecursively(childFile);
            }
            sucess &= fileOrDirectory.delete();
        }
        return sucess;
    }

    public static void copyFileIfFile(File fromFile, File toFile) {
        if (fromFile.isFile()) {
            copyFile(fromFile, toFile);
        }
    }

    /**
     * Returns false for a null or missing source or an IOException. copyStream closes both
     * streams.
     */
    public static boolean copyFile(File fromFile, File toFile) {
        if (fromFile == null || !fromFile.exists()) {
            return false;
        }
        try {
            createParentDirs(toFile.getPath());
            InputStream inputStream = new FileInputStream(fromFile);
            IOUtil.copyStreamDefault(inputStream, new FileOutputStream(toFile));
        } catch (java.io.IOException e) {
            return false;
        }
        return true;
    }


    public static String readAsset(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            return IOUtil.readToString(inputStream, "UTF-8");
        } catch (Exception e) {
            // A failed open leaves inputStream null; closeQuietly skips null entries.
            Log.debug(logTag, "读取配置信息失败: " + e.getMessage(), e);
            IOUtil.closeQuietly(inputStream);
        }
        return "";
    }

    /**
     * Returns "" both for a missing file and for a read error, so callers cannot tell the two
     * apart from an empty file.
     */
    public static String readFile(String filePath) {
        FileInputStream fileInputStream = null;
        try {
            File inputFile = new File(filePath);
            if (!inputFile.exists()) {
                return "";
            }
            fileInputStream = new FileInputStream(inputFile);
            return IOUtil.readToString(fileInputStream, "UTF-8");
        } catch (Exception e) {
            Log.info(logTag, "读取配置信息失败: " + e.getMessage(), e);
            IOUtil.closeQuietly(fileInputStream);
        }
        return "";
    }


    /**
     * For "jsbridge" this gives <hybrid>/jsbridge/, created if missing.
     */
    public static String getComponentDir(Context context, String componentName) {
        String hybridDir = FileUtils.getHybridDir(context) + componentName + File.separator;
        File file = new File(hybridDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return hybridDir;
    }

    /**
     * The internal form is <filesDir>/hybrid/, always ending with a separator so names can be
     * appended directly.
     */
    public static String getHybridDir(Context context) {
        return useExternalStorage ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "haoshiqi" + File.separator + "hybrid" + File.separator
                : context.getFilesDir() + File.separator + "hybrid" + File.separator;
    }


    /**
     * 将输入保存到文件
     */
    public static String saveToFile(Context context, String content, String fileName) {
        // The hybrid directory must already exist, or createNewFile throws and the path comes back
        // as "".
        String filePath = getHybridDir(context) + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            OutputStream outputStream = new FileOutputStream(file);
            try {
                // getBytes uses the platform default charset, while the read helpers decode as
                // UTF-8.
                outputStream.write(content.getBytes());
            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            filePath = "";
        }
        Log.debug(logTag, "保存的路径是：" + filePath);
        return filePath;
    }


    /**
     * Removes the whole store, including temp downloads and staged versions.
     */
    public static boolean clearHybridDir(Context context) {
        String hybridDir = getHybridDir(context);
        return deleteRecursively(new File(hybridDir));
    }
}
