/*
 * Owns the decode thread. The constructor builds the reader hints (formats and an optional
 * character set), and run() creates a DecodeHandler on this thread's own looper. getHandler blocks
 * callers until that handler exists. The latch is the only ordering between the starting thread
 * and this one, so start() must come before getHandler or the caller waits forever.
 */
package com.welnelin.android.haoshiqi.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so the main thread stays free.
 */
final class DecodeThread extends Thread {
    /**
     * Bundle key under which DecodeHandler stores the decoded picture.
     */
    public static final String BARCODE_BITMAP = "barcode_bitmap";

    private final CaptureActivityHandler captureHandler;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivityHandler captureHandler, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        this.captureHandler = captureHandler;
        // Null and empty both mean no choice was made, so the hints always name some formats.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // Both product barcodes and QR codes by default.
            decodeFormats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    Handler getHandler() {
        try {
            // Waits until run() counts down. An interrupt ends the wait early, and handler may
            // then still be null.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Created after prepare so it binds to this thread's looper. The latch is counted down
        // only after the assignment, so a waiting caller sees the handler set.
        handler = new DecodeHandler(captureHandler, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
