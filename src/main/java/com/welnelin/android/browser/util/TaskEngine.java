/*
 * Moves work between threads. runInBackground hands tasks to a shared pool of two threads, and
 * runOnUiThread posts to a handler on the main looper. loadBitmap chains the two around
 * downloadBitmap and scale. Both the pool and the handler are static and live for the whole
 * process, so at most two background tasks run at once and the rest wait their turn.
 */
package com.welnelin.android.browser.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or in the background, and loads bitmaps from the network.
 */
public class TaskEngine {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The two threads are shared by every caller, so a slow download delays the tasks queued
     * behind it.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);

    public interface OnBitmapDownloadedListener {
        /**
         * @param state 0 when done (bitmap may be null if the load failed)
         */
        void onBitmapDownloaded(int state, Bitmap bitmap);
    }

    /** Runs the action on the main thread (at once when already on it). */
    public static void runOnUiThread(Runnable action) {
        // Comparing loopers decides the thread: on the main thread the action runs before this
        // method returns, and elsewhere it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            sMainHandler.post(action);
        }
    }

    /** Runs the action in the background. */
    public static void runInBackground(Runnable action) {
        sExecutor.execute(action);
    }

    /**
     * Loads the image at url in the background, scaled down so its longer side is at most maxSize
     * (0: as it is), and gives it to the listener on the main thread.
     */
    public static void loadBitmap(final String url, final int maxSize, final OnBitmapDownloadedListener listener) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = downloadBitmap(url, maxSize);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // State is always 0 here, so a failed load shows up only as a null
                            // bitmap.
                            listener.onBitmapDownloaded(0, bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Blocks on the network, so callers must keep it off the main thread. Any failure, including a
     * reply other than 200 or a thrown error, returns null.
     */
    public static Bitmap downloadBitmap(String url, int maxSize) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // Redirects and other success codes are not read as images, since anything but 200
            // gives null.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream input = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return scale(bitmap, maxSize);
        } catch (Throwable e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static Bitmap scale(Bitmap bitmap, int maxSize) {
        if (bitmap == null || maxSize <= 0) {
            return bitmap;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        // Keeps the aspect ratio: 2000x1000 with maxSize 500 gives ratio 0.25 and a 500x250
        // bitmap. Math.max keeps each side at least 1 pixel.
        float ratio = maxSize / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }
}
