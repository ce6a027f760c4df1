/*
 * Adapts dialog click and cancel callbacks, and Runnable execution, into one action: each path
 * calls run, which calls finish on the ScanHandler given at construction.
 */
package com.welnelin.android.haoshiqi.zxing.decoding;

import android.content.DialogInterface;

import com.welnelin.android.haoshiqi.zxing.tools.ScanHandler;

public final class FinishListener
    implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

  public final ScanHandler scanHandler;

  public FinishListener(ScanHandler handler) {
    this.scanHandler = handler;
  }

  public void onCancel(DialogInterface dialogInterface) {
    run();
  }

  public void onClick(DialogInterface dialogInterface, int i) {
    run();
  }

  public void run() {
    scanHandler.finish();
  }

}
