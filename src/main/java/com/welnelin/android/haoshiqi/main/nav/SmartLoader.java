/*
 * Keeps tab icons in a flat disk cache with one file per URL. loadIcon fills the cache by
 * downloading on a background thread, scaling the image to at most 300 pixels on its longer side,
 * writing it as PNG, and then reporting success to a listener. syncLoad only reads the cache.
 * initLoader must set the directory before either of them is used.
 */
package com.welnelin.android.haoshiqi.main.nav;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.welnelin.android.browser.util.TaskEngine;
import com.welnelin.android.common.utils.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SmartLoader {

  public interface SmartListener {

    void onResponse(boolean success);
  }

  /**
   * Cache directory shared by every call and set through initLoader.
   */
  public static File diskCache;

  public static void initLoader(File diskCache) {

    SmartLoader.diskCache = diskCache;
  }

  /**
   * Reports through the listener immediately on the calling thread when a decodable cache file
   * exists, otherwise on the UI thread after the download. An empty URL returns with no callback.
   */
  public static void loadIcon(final String url, final SmartListener listener) {

    if (TextUtils.isEmpty(url)) return;

    // file-name-safe key: no '/' and no line breaks
    final String cacheKey = Base64.encodeToString(url.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    File file = new File(diskCache, cacheKey);
    if (file.exists()) {

      try {
        // The decode only proves that the cached file is readable; the bitmap is recycled at once.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (listener != null && bitmap != null) {
          bitmap.recycle();
          listener.onResponse(true);
          return;
        }
      } catch (Throwable throwable) {
      }
    }

    TaskEngine.runInBackground(new Runnable() {
      @Override
      public void run() {

        final Bitmap bitmap = download(url, 300);

        TaskEngine.runOnUiThread(new Runnable() {
          @Override
          public void run() {

            // PNG encoding and the file write run on the UI thread. A write failure turns the
            // result to false, and the bitmap is recycled after saving either way.
            boolean success = bitmap != null;
            if (success) {

              ByteArrayOutputStream output = new ByteArrayOutputStream();
              bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

              ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());

              File dest = new File(diskCache, cacheKey);
              try {
                IOUtil.copyStreamDefault(input, new FileOutputStream(dest));
              } catch (Throwable e) {
                success = false;
                if (!bitmap.isRecycled()) {
                  bitmap.recycle();
                }
              } finally {
                if (!bitmap.isRecycled()) {
                  bitmap.recycle();
                }
              }
            }

            if (listener != null) {
              listener.onResponse(success);
            }
          }
        });
      }
    });
  }

  /**
   * Cache-only read for callers already off the main thread. It returns null for an empty URL, a
   * missing file or undecodable data, and never downloads.
   */
  public static Bitmap syncLoad(String url) {

    if (TextUtils.isEmpty(url)) return null;

    // Must match the key formula in loadIcon, or files cached there are never found.
    String cacheKey = Base64.encodeToString(url.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    File file = new File(diskCache, cacheKey);
    if (file.exists()) {

      try {
        return BitmapFactory.decodeFile(file.getPath());
      } catch (Throwable e) {
        return null;
      }
    }

    return null;
  }

  /**
   * Returns null when the URL is malformed or the connection cannot be opened; download then
   * treats the load as failed.
   */
  public static HttpURLConnection openConnection(String url) {

    HttpURLConnection conn = null;
    try {
      conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setRequestMethod("GET");
      conn.setConnectTimeout(5000);
      conn.setReadTimeout(5000);
      conn.setUseCaches(false);
      conn.setDoInput(true);
      conn.setDoOutput(false);
      conn.addRequestProperty("User-Agent", "Android-OS/" + Build.VERSION.SDK_INT + "; Model/" + Build.MODEL);
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return conn;
  }

  /**
   * Any failure, including a non-200 status, a null connection or undecodable data, is logged and
   * yields null. The read timeout is raised from 5 to 10 seconds for the image body.
   */
  public static Bitmap download(String url, int maxSize) {

    HttpURLConnection conn = null;
    Bitmap bitmap = null;
    try {

      conn = openConnection(url);
      conn.setReadTimeout(10 * 1000);

      int code = conn.getResponseCode();
      if (code != 200) throw new Exception("" + code);

      Bitmap origin = BitmapFactory.decodeStream(conn.getInputStream());
      if (origin != null) {
        bitmap = createScaledBitmap(origin, maxSize);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }

    return bitmap;
  }

  /**
   * Scales proportionally so the longer side equals maxSize; for example, 600x400 with maxSize 300
   * gives a ratio of 0.5 and a 300x200 result, while a 200x250 image is returned as the same
   * object. The source bitmap is not recycled here.
   */
  public static Bitmap createScaledBitmap(final Bitmap bitmap, int maxSize) {

    int bmpWidth = bitmap.getWidth();
    int bmpHeight = bitmap.getHeight();

    int limitSize = Math.max(bmpWidth, bmpHeight);
    if (limitSize <= maxSize) return bitmap;

    float ratio = 0;
    if (limitSize == bmpWidth) {
      ratio = maxSize / (float) bmpWidth;
    } else {
      ratio = maxSize / (float) bmpHeight;
    }

    Matrix matrix = new Matrix();
    matrix.postScale(ratio, ratio);
    return Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix,
        true);
  }
}
