/*
 * Downloads files with HttpURLConnection on a single worker thread and keeps each job's Future
 * under its tag so cancel can reach it. Each job runs fetch, which streams the body into
 * "<target>.tmp" and reports whole-percent progress. It then replaces target with the temp file,
 * so target only ever appears complete. After that the job calls success or failure, unless it was
 * interrupted by cancel, in which case neither is called.
 */
package com.welnelin.updater.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * INetManager on HttpURLConnection: one download thread; the file is written to target.tmp and
 * renamed to target when complete.
 */
public class UrlConnectionNetManager implements INetManager {
    /**
     * One thread, so downloads run strictly one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Guarded by synchronizing on itself. Entries leave the map only through cancel, which removes
     * the whole list for a tag.
     */
    private final Map<Object, List<Future<?>>> tasks = new HashMap<>();

    @Override
    public void download(final String url, final File target, final INetDownloadCallBack callBack, Object tag) {
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = fetch(url, target, callBack);
                    // A cancelled job gets neither success nor failure, even when the work had
                    // already finished.
                    if (!Thread.currentThread().isInterrupted()) {
                        callBack.success(file);
                    }
                } catch (Throwable e) {
                    if (!Thread.currentThread().isInterrupted()) {
                        callBack.failure(e);
                    }
                }
            }
        });
        // The future is recorded after submit, so the job may already be running. A null tag is
        // allowed, because HashMap accepts null keys.
        synchronized (tasks) {
            List<Future<?>> list = tasks.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                tasks.put(tag, list);
            }
            list.add(future);
        }
    }

    private File fetch(String url, File target, INetDownloadCallBack callBack) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // Writing into a separate temp file leaves any earlier target untouched until the download
        // is complete.
        File tmp = new File(target.getPath() + ".tmp");
        InputStream input = null;
        OutputStream output = null;
        try {
            int code = connection.getResponseCode();
            // Any non-2xx status ends the job here, before the stream is read or any file is
            // created.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // -1 when the server gives no length. Then no progress is reported during the loop,
            // only the final 100.
            long total = connection.getContentLength();
            input = connection.getInputStream();
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            output = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int read;
            while ((read = input.read(buffer)) >= 0) {
                // Cancellation is noticed between reads, and it leaves the partial data in the
                // temp file.
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("cancelled");
                }
                output.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // The product is computed as a long, so large files cannot overflow. For
                    // example, with total 20000 and 8192-byte reads, progress is 40, then 81, then
                    // 100. The final call below then reports 100 a second time.
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callBack.progress(percent);
                    }
                }
            }
            output.flush();
        } finally {
            if (input != null) {
                try { input.close(); } catch (IOException ignore) { }
            }
            if (output != null) {
                try { output.close(); } catch (IOException ignore) { }
            }
            // Streams are closed before the rename, so the temp file is fully written when it is
            // moved.
            connection.disconnect();
        }
        // Any existing target is deleted first. If it cannot be removed, the job fails and the
        // temp file is left in place.
        if (target.exists() && !target.delete()) {
            throw new IOException("can't replace " + target);
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("can't write " + target);
        }
        callBack.progress(100);
        return target;
    }

    @Override
    public void cancel(Object tag) {
        List<Future<?>> list;
        synchronized (tasks) {
            // Removing the list means a second cancel with the same tag does nothing. cancel(true)
            // drops queued jobs and interrupts the one that is running.
            list = tasks.remove(tag);
        }
        if (list != null) {
            for (Future<?> future : list) {
                future.cancel(true);
            }
        }
    }
}
