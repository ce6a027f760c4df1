/*
 * Declares what a scanning screen exposes to its helpers: starting activities, finishing, setting
 * a result, reaching its CaptureActivityHandler and ViewfinderView, taking a decoded Result with
 * its bitmap, and redrawing the viewfinder.
 */
package com.welnelin.android.haoshiqi.zxing.tools;

import android.content.Intent;
import android.graphics.Bitmap;

import com.welnelin.android.haoshiqi.zxing.camera.view.ViewfinderView;
import com.welnelin.android.haoshiqi.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.Result;

public interface ScanHandler {
    void startActivity(Intent intent);
    void finish();
    void setResult(int resultCode, Intent data);
    CaptureActivityHandler getHandler();
    ViewfinderView getViewfinderView();
    void handleDecode(Result rawResult, Bitmap barcode);
    void drawViewfinder();
}
