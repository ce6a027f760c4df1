/*
 * Main-thread message loop between the decode thread and the scanner screen, driven by a
 * three-state machine. Construction starts the decode thread and the preview, then at once
 * requests the first frame and focus, so CameraManager must be initialised with its driver open.
 * Each failed decode asks for another frame. A success stops the loop until
 * restartPreviewAndDecode. quitSynchronously moves to DONE and drops queued results.
 */
package com.welnelin.android.haoshiqi.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welnelin.android.haoshiqi.zxing.camera.CameraManager;
import com.welnelin.android.haoshiqi.zxing.tools.ScanHandler;

import java.util.Collection;

/**
 * Runs the scan on the screen's main thread: starts the preview and the decode thread, asks for
 * frames and focus, and passes a decoded code to the screen's handleDecode. After a result the
 * preview pauses until restartPreviewAndDecode.
 */
public final class CaptureActivityHandler extends Handler {
    public static final int AUTO_FOCUS = 1;
    public static final int DECODE = 2;
    public static final int DECODE_SUCCEEDED = 3;
    public static final int DECODE_FAILED = 4;
    public static final int QUIT = 5;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final ScanHandler activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(ScanHandler activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard and
        // switch to PREVIEW.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Focus again and again while scanning.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                // The bitmap comes from the message's data bundle under
                // DecodeThread.BARCODE_BITMAP. No new frame is requested, so scanning pauses here.
                activity.handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable(DecodeThread.BARCODE_BITMAP));
                break;
            case DECODE_FAILED:
                // Nothing found in this frame: try the next one.
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), QUIT);
        quit.sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to finish; on timeout or interrupt it
            // carries on anyway.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Results the decode thread posted before quitting are removed, so handleDecode is not
        // called after shutdown.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
