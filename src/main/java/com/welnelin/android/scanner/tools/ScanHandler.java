/*
 * Declares what a scanning screen offers decoding code: its capture handler and viewfinder, a
 * callback for the decoded result and barcode bitmap, a viewfinder redraw, and activity start,
 * result and finish calls.
 */
package com.welnelin.android.scanner.tools;

import android.content.Intent;
import android.graphics.Bitmap;

import com.welnelin.android.scanner.camera.view.ViewfinderView;
import com.welnelin.android.scanner.decoding.CaptureActivityHandler;
import com.google.zxing.Result;

public interface ScanHandler {
    CaptureActivityHandler getHandler();

    ViewfinderView getViewfinderView();

    void handleDecode(Result result, Bitmap barcode);

    void drawViewfinder();

    void startActivity(Intent data);

    void setResult(int code, Intent data);

    void finish();
}
