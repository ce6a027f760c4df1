/*
 * Caches images on disk for WebView requests, keyed by the MD5 of each URL, inside one directory.
 * The constructor uses the given directory or web_image_cache under the app cache directory, and
 * creates it. getImageStream creates the cache file if needed and hands it, with the output side
 * of a pipe, to the inherited loadResource; the caller gets the input side. clearCache empties the
 * directory and getCacheSize adds up its files.
 */
package com.welnelin.android.webview.cache;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.welnelin.android.webview.utils.FileUtil;
import com.welnelin.android.webview.utils.MD5Util;

import java.io.File;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Map;

/**
 * 图片缓存
 */
public class ImageCache extends BaseResCache {

    public File cacheDir;

    /**
     * Passing null picks the default web_image_cache directory.
     */
    public ImageCache(Context ctx, File cacheDir) {
        super(ctx);
        if (cacheDir != null) {
            this.cacheDir = cacheDir;
        }

        if (this.cacheDir == null) {
            this.cacheDir = new File(ctx.getCacheDir().getPath(), "web_image_cache");
        }

        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
    }

    /**
     * Recreates the directory after deleting it, so later requests can still write files. The
     * result is false only when there was nothing to clear.
     */
    public boolean clearCache() {
        boolean result = false;
        if (cacheDir != null && cacheDir.exists()) {
            FileUtil.deleteFile(cacheDir);
            cacheDir.mkdirs();
            result = true;
        }
        return result;
    }

    /**
     * Only plain files directly in the directory are added up.
     */
    public long getCacheSize() {
        if (cacheDir == null || !cacheDir.exists() || !cacheDir.isDirectory()) {
            return 0;
        }
        File[] fileList = cacheDir.listFiles();
        if (fileList == null || fileList.length <= 0) {
            return 0;
        }
        int size = 0;
        for (File f : fileList) {
            if (f.isFile()) {
                size += f.length();
            }
        }
        return size;
    }

    /**
     * Gives null for a missing URL or when any step throws. Otherwise it returns the 8192-byte
     * pipe that loadResource is given.
     */
    public InputStream getImageStream(WebView view, Uri url, Map<String, String> headers) {

        if (url == null) {
            return null;
        }

        try {
            String urlString = url.toString();
            String key = MD5Util.md5(urlString);
            File cacheFile = new File(cacheDir, key);
            if (!cacheFile.exists()) {
                FileUtil.createFile(cacheFile.getPath());
            }

            PipedInputStream inputStream;
            try {
                inputStream = new PipedInputStream(8192);
                PipedOutputStream outputStream = new PipedOutputStream(inputStream);
                loadResource(urlString, headers, cacheFile, outputStream);
                return inputStream;
            } catch (Throwable exception) {
                // Removes the cache file when setup fails, so no stray entry stays on disk.
                cacheFile.delete();
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }
}
