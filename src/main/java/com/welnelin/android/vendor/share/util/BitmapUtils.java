/*
 * Two helpers for share thumbnails: scaleBitmap shrinks a bitmap proportionally to a longest-side
 * limit, and bitmapToBytes JPEG-encodes it, stepping the quality down until it fits a size cap.
 */
package com.welnelin.android.vendor.share.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    /** The bitmap scaled down so its longer side is at most max (as it is when already smaller). */
    public static Bitmap scaleBitmap(Bitmap bitmap, int max) {
        if (bitmap == null || max <= 0) {
            return bitmap;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= max) {
            return bitmap;
        }
        // E.g. 1000x400 with max 150: the ratio 0.15 gives 150x60.
        float ratio = max / (float) longer;
        // Math.max keeps a very thin side from rounding to 0, which createScaledBitmap rejects:
        // 3000x5 at 150 gives 150x1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /**
     * The bitmap as JPEG bytes of at most maxKb kilobytes, lowering the quality as needed.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Quality steps 100, 90, and so on down to 10, then stops, so a bitmap still too large at
        // 10 is returned above maxKb.
        while (output.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        return output.toByteArray();
    }
}
