/*
 * Singleton wrapper around the legacy Camera API for a code scanner. init must run before get
 * returns anything. The calls then go openDriver, startPreview, the request calls, stopPreview and
 * closeDriver; each one does nothing when the camera is absent or previewing is in the wrong
 * state. Frame and focus requests are one-shot: the callback posts a single message and forgets
 * the handler, so callers must ask again. The geometry methods map the on-screen framing square
 * into preview-frame coordinates for the decoder.
 */
package com.welnelin.android.haoshiqi.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera, runs its preview on the scan screen's surface and hands single preview
 * frames (and auto-focus results) to a handler. The framing rect is the square on screen where
 * codes are looked for.
 */
public final class CameraManager {
    /**
     * getFramingRect clamps the square's side between these two bounds.
     */
    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MAX_FRAME_WIDTH = 675;
    /**
     * Delay before a focus result is delivered, which paces the repeating focus loop.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Point screenResolution;
    private Point cameraResolution;
    private boolean previewing;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            if (cameraResolution != null && handler != null) {
                // Sends one frame and forgets the handler, so frames that arrive before the next
                // requestPreviewFrame are ignored. With a 1280x720 preview, arg1 is 1280 and arg2
                // is 720.
                handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler handler = autoFocusHandler;
            if (handler != null) {
                // The delayed message means the receiver re-requests focus no sooner than every
                // 1.5 s.
                handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };

    public static void init(Context context) {
        if (cameraManager == null) {
            // Keeps the application context, so the singleton never holds an activity.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Screen size is read once here, so later size or rotation changes are not seen.
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() returns null when there is no back-facing camera; that case becomes an
            // IOException for the caller.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            // The preview size must be fixed before startPreview; frame messages and the preview
            // mapping both use cameraResolution.
            cameraResolution = findPreviewSize(parameters);
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
            camera.setParameters(parameters);
            // Portrait screen: the sensor is landscape.
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Cancels any pending one-shot frame and forgets both handlers, so no message arrives
            // after stopping.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message (arg1 width, arg2 height, obj the bytes).
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // When autoFocus throws, no callback will come, so the handler is cleared here and
                // the focus loop simply stops.
                autoFocusHandler = null;
            }
        }
    }

    /**
     * The square, centred horizontally and placed in the upper part of the screen, where the user
     * holds the code.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            // On a 1080x1920 screen, 1080*3/4 = 810 is clamped to 675. The left offset is
            // (1080-675)/2 = 202 and the top is (1920-675)/4 = 311, which puts the square above
            // the vertical centre.
            int width = screenResolution.x * 3 / 4;
            if (width < MIN_FRAME_WIDTH) {
                width = MIN_FRAME_WIDTH;
            } else if (width > MAX_FRAME_WIDTH) {
                width = MAX_FRAME_WIDTH;
            }
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - width) / 4;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + width);
        }
        return framingRect;
    }

    /**
     * Bottom of the framing rect on screen, for placing views below it.
     */
    public int getPreBottom() {
        return getFramingRect().bottom;
    }

    /**
     * The framing rect in preview-frame coordinates (the frame is landscape, the screen portrait).
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            // Copied so the scaling below leaves the cached screen rect unchanged.
            Rect rect = new Rect(getFramingRect());
            if (cameraResolution == null) {
                // Before openDriver there is no preview size, so the screen rect is returned
                // unscaled and not cached. The first call after opening computes the real value.
                return rect;
            }
            // Screen x is scaled by preview height and screen y by preview width, because the
            // portrait screen sees the landscape frame turned. With a 1280x720 preview on
            // 1080x1920, left 202 becomes 202*720/1080 = 134 and top 311 becomes 311*1280/1920 =
            // 207.
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The frame's bytes are already rotated to portrait by the caller (width and height swapped).
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // Clamps the rect into the frame and keeps at least one pixel in each direction, so the
        // crop is never empty or out of range.
        int left = Math.max(0, Math.min(rect.left, width - 1));
        int top = Math.max(0, Math.min(rect.top, height - 1));
        int right = Math.max(left + 1, Math.min(rect.right, width));
        int bottom = Math.max(top + 1, Math.min(rect.bottom, height));
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }

    private Point findPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // The current preview size is the fallback when the camera lists no supported sizes.
        Camera.Size best = parameters.getPreviewSize();
        if (sizes != null) {
            // Landscape sensor sizes are compared with the screen turned sideways.
            long screenPixels = (long) screenResolution.x * screenResolution.y;
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                long diff = Math.abs((long) size.width * size.height - screenPixels);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        return new Point(best.width, best.height);
    }
}
