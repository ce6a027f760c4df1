/*
 * Runs blocking HTTP GETs for JSON text and images, and hands image results back to the main
 * thread. openConnection sets up every request, and fetchJson and downloadBitmap send it and read
 * the body. loadBitmapAsync runs the download on one background thread and posts the result
 * through the main-looper Handler. Failures are printed and come back as an empty string or a null
 * bitmap instead of being thrown.
 */
package com.welnelin.android.vendor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.welnelin.android.vendor.share.util.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RpcEngine {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so background tasks run one at a time in the order they were
     * submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void runOnMainThread(Runnable action) {
        mainHandler.post(action);
    }

    public static void runInBackground(Runnable action) {
        executor.execute(action);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * The listener is called on the main thread with state 0 whether or not loading worked; a
     * failed load arrives as a null bitmap.
     */
    public static void loadBitmapAsync(final String url, final int maxSize, final OnBitmapDownloadedListener listener) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url, maxSize);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBitmapDownloaded(0, bitmap);
                        }
                    }
                });
            }
        });
    }

    public static String fetchJson(String url) {
        HttpURLConnection conn = null;
        String text = "";
        try {
            conn = openConnection(url);
            conn.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
            int responseCode = conn.getResponseCode();
            // A non-200 code is thrown only to reach the catch, so every failure returns an empty
            // string, including the NullPointerException when openConnection returned null.
            if (responseCode == 200) {
                // The body is decoded as UTF-8 whatever charset the server declares.
                text = new String(readAllBytes(conn.getInputStream()), Charset.forName("UTF-8"));
            } else {
                throw new Exception("" + responseCode);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            text = "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return text;
    }

    public static Bitmap loadBitmap(String url, int maxSize) {
        return downloadBitmap(url, maxSize);
    }

    /**
     * 加载服务器上的图片
     */
    public static Bitmap downloadBitmap(String url, int maxSize) {
        HttpURLConnection conn = null;
        Bitmap b = null;
        try {
            conn = openConnection(url);
            // Raises the 5 s read timeout set by openConnection to 10 s for image bodies.
            conn.setReadTimeout(10000);
            int responseCode = conn.getResponseCode();
            // A non-200 code, a body that does not decode or any exception gives null; the finally
            // block still disconnects after the early return.
            if (responseCode == 200) {
                Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                if (bitmap != null) {
                    b = BitmapUtils.scaleBitmap(bitmap, maxSize);
                }
                return b;
            } else {
                throw new Exception("" + responseCode);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return b;
    }

    /**
     * Returns null if the URL is malformed or opening fails; no request goes out until a caller
     * asks for the response code or stream. With SDK 30 the User-Agent reads "Android-OS/30;
     * Model/" followed by Build.MODEL.
     */
    public static HttpURLConnection openConnection(String url) {
        HttpURLConnection conn = null;
        try {
            URL aURL = new URL(url);
            conn = (HttpURLConnection) aURL.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.addRequestProperty("User-Agent", "Android-OS/" + Build.VERSION.SDK_INT + "; " + "Model/" + Build.MODEL);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return conn;
    }

    public static byte[] readAllBytes(InputStream in) {
        byte[] b = new byte[0];
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[8196];
            int readed = -1;
            // Copies until read returns -1; if reading throws, the data read so far is discarded
            // and an empty array is returned.
            while ((readed = in.read(bytes)) >= 0) {
                outputStream.write(bytes, 0, readed);
            }
            b = outputStream.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return b;
    }

    public interface OnBitmapDownloadedListener {
        void onBitmapDownloaded(int state, Bitmap bitmap);
    }
}
