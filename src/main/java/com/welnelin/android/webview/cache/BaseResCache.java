/*
 * Streams a resource into a caller's OutputStream on a background pool, preferring the cached file
 * and otherwise downloading while writing a copy to disk. The download lands in a .tmp file, which
 * replaces the cache file only after the whole body has been copied, so a partial download is
 * never left as the cache.
 */
package com.welnelin.android.webview.cache;

import android.content.Context;

import com.welnelin.android.webview.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves web resources from a file cache: a cached file is streamed out; otherwise the resource is
 * fetched, streamed out and kept.
 */
public class BaseResCache {
    private static final String TAG = "ResCache";
    /**
     * One pool of four threads is shared by every instance; loads beyond four wait in its queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4);

    public final Context context;

    public BaseResCache(Context ctx) {
        // Keeps the application context when there is one, so the cache holds on to no activity.
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * Writes the resource into output in the background, then closes output. An empty cacheFile
     * counts as not cached: the resource is then fetched from url (with headers) and also written to
     * cacheFile.
     */
    public void loadResource(final String url, final Map<String, String> headers, final File cacheFile,
                             final OutputStream output) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // File.length is 0 for a missing file as well as an empty one, so both lead to
                    // a fetch.
                    if (cacheFile.length() > 0) {
                        copy(new FileInputStream(cacheFile), output, null);
                    } else {
                        fetch(url, headers, cacheFile, output);
                    }
                } catch (Throwable e) {
                    // Deleting the cache file after any failure makes the next load fetch again;
                    // output may already have received part of the data.
                    Log.e(TAG, "load " + url + " failed: " + e);
                    cacheFile.delete();
                } finally {
                    try {
                        // Closed on every path, so the reader always sees the end of the stream.
                        output.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        });
    }

    private void fetch(String url, Map<String, String> headers, File cacheFile, OutputStream output) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try {
            int code = connection.getResponseCode();
            // Only 200 is accepted; any other code fails the load, and nothing is cached.
            if (code != 200) {
                throw new IOException("HTTP " + code);
            }
            File tmp = new File(cacheFile.getPath() + ".tmp");
            OutputStream file = new FileOutputStream(tmp);
            boolean complete = false;
            try {
                copy(connection.getInputStream(), output, file);
                complete = true;
            } finally {
                file.close();
                if (complete) {
                    // The old file is deleted first because renameTo may fail when the target
                    // exists.
                    cacheFile.delete();
                    complete = tmp.renameTo(cacheFile);
                }
                // Reached when the copy threw or the rename failed; both files are removed, so no
                // stale or partial cache remains.
                if (!complete) {
                    tmp.delete();
                    cacheFile.delete();
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Tees input into output and, when given, into copy; closes input only, leaving both outputs
     * to the caller.
     */
    private static void copy(InputStream input, OutputStream output, OutputStream copy) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) >= 0) {
                output.write(buffer, 0, read);
                if (copy != null) {
                    copy.write(buffer, 0, read);
                }
            }
            output.flush();
        } finally {
            input.close();
        }
    }
}
