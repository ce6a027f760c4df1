/*
 * Runnable that delivers one callback result to the Callback's handler through onHandleCallback
 * with its id, status and data, and does nothing when no handler is attached.
 */
package com.welnelin.android.browser.bridge;

public class NativeBridgeCallbackTask implements Runnable {

    private final Callback outer;
    private final String status;
    private final String data;

    public NativeBridgeCallbackTask(Callback outer, String status, String data) {
        this.outer = outer;
        this.status = status;
        this.data = data;
    }

    @Override
    public void run() {
        if (outer.handler != null) {
            outer.handler.onHandleCallback(outer.callbackId, status, data);
        }
    }
}
