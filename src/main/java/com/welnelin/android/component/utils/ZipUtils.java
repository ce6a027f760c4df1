/*
 * Extracts a zip stream into a directory. It creates folders and files for each entry and copies
 * the entry bytes. Any entry whose resolved path falls outside the output directory makes it
 * return false. Entries already written stay in place.
 */
package com.welnelin.android.component.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    private static final String logTag = ZipUtils.class.getSimpleName();

    public static boolean unzipFile(String zipFilePath,
                                    String outPath) throws IOException {
        File zipFile = new File(zipFilePath);
        // The FileInputStream is wrapped and closed by unzip only when extraction reaches the end.
        return unzip(new FileInputStream(zipFile), outPath);
    }

    public static boolean unzip(InputStream inputStream, String outPath) throws IOException {
        File rootFile = new File(outPath);
        if (!rootFile.exists()) {
            if (!rootFile.mkdirs()) {
                return false;
            }
        }
        ZipInputStream zis = new ZipInputStream(inputStream);
        ZipEntry zipEntry = zis.getNextEntry();
        // A 1 MiB buffer, since 1024 << 10 = 1048576.
        byte[] buffer = new byte[1024 << 10];
        Log.debug(logTag, "输出的路径是:" + outPath);
        while (null != zipEntry) {
            String name = zipEntry.getName();
            Log.debug(logTag, "zip entry is :" + name);
            if (!zipEntry.isDirectory()) {
                String filePath = outPath + File.separator + zipEntry.getName();
                // The first outside entry stops the extraction; earlier entries remain on disk.
                if (!isInsideDir(rootFile, filePath)) {
                    return false;
                }
                // The parent folder is taken from the last "/", the separator zip entry names use.
                String fileDir = filePath.substring(0, filePath.lastIndexOf("/"));
                File dstFile = new File(fileDir);
                if (!dstFile.exists()) {
                    dstFile.mkdirs();
                }
                File childFile = new File(filePath);
                // An existing file is overwritten by the stream below rather than recreated.
                if ((!childFile.exists()) && (!childFile.createNewFile())) {
                    return false;
                }
                OutputStream out = new FileOutputStream(childFile);
                int len;
                // Read returns only the current entry's data, ending at -1 when the entry is
                // exhausted.
                while ((len = zis.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.close();
            } else {
                File dstFile = new File(outPath + File.separator + zipEntry.getName());
                if (!isInsideDir(rootFile, dstFile.getPath())) {
                    return false;
                }
                Log.debug(logTag, "解压文件==" + dstFile.getAbsolutePath());
                if (!dstFile.exists()) {
                    if (!dstFile.mkdirs()) {
                        return false;
                    }
                }
            }
            zipEntry = zis.getNextEntry();
        }
        zis.close();
        return true;
    }

    // Rejects entry names that would resolve outside the output directory
    private static boolean isInsideDir(File dir, String path) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        // Appending the separator keeps a sibling such as /out2 from matching /out.
        return targetPath.equals(dirPath) || targetPath.startsWith(dirPath + File.separator);
    }
}
