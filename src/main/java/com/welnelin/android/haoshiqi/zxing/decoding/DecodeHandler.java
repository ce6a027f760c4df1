/*
 * Runs on the decode thread. Each DECODE message carries a landscape preview frame, with its width
 * in arg1 and its height in arg2. The frame is turned a quarter clockwise into portrait, cropped
 * to the framing rect by CameraManager, binarised and passed to the one MultiFormatReader set up
 * with the hints. The outcome goes back to captureHandler as a message, while QUIT stops this
 * thread's looper so that DecodeThread.run returns.
 */
package com.welnelin.android.haoshiqi.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welnelin.android.haoshiqi.zxing.camera.CameraManager;

import java.util.Map;

/**
 * Decodes one preview frame inside the framing rect and answers DECODE_SUCCEEDED (with the code
 * and a greyscale picture of the rect) or DECODE_FAILED.
 */
final class DecodeHandler extends Handler {
    private final CaptureActivityHandler captureHandler;
    /**
     * One reader per handler, reused for every frame; it keeps the hints given in the constructor,
     * and decode resets it after each attempt.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(CaptureActivityHandler captureHandler, Map<DecodeHintType, Object> hints) {
        this.captureHandler = captureHandler;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                // Quits the looper of the thread running this handler, which is what lets
                // Looper.loop in DecodeThread.run return.
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        // The frame is landscape, the screen portrait: turn the luminance plane a quarter.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source pixel (x, y) goes to row x, column height-1-y of a frame that is now
                // height pixels wide. For a 4x2 frame, (0,0) lands at index 0*2+2-0-1 = 1 and
                // (3,1) at index 3*2+2-1-1 = 6.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Swapped so the sizes describe the rotated frame passed to buildLuminanceSource.
        int tmp = width;
        width = height;
        height = tmp;

        Result rawResult = null;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotated, width, height);
        try {
            // decodeWithState uses the hints already set on the reader instead of taking new ones
            // on each call.
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // nothing found
        } finally {
            // Reset in finally so that nothing from this frame, whether found or not, carries over
            // to the next.
            multiFormatReader.reset();
        }

        if (rawResult != null) {
            Message message = Message.obtain(captureHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
            Bundle bundle = new Bundle();
            // The picture is rendered from the same cropped source that was decoded.
            bundle.putParcelable(DecodeThread.BARCODE_BITMAP, toBitmap(source));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            // Every DECODE gets exactly one reply, success or failure.
            Message.obtain(captureHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }

    private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        // The stride equals width because the thumbnail pixels are packed row after row.
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}
