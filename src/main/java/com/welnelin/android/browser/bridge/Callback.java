/*
 * Pairs a bridge handler with the callback id of one message. handle forwards the message to that
 * handler, or returns a default Result when there is none. onSuccess and onFail both route through
 * dispatch, which does nothing here and is overridden by NativeBridge to post the result back.
 */
package com.welnelin.android.browser.bridge;

import com.welnelin.android.browser.bridge.handler.BridgeHandler;
import com.welnelin.android.browser.bridge.handler.MethodHandler;

public class Callback {
    public final BridgeHandler handler;
    public final String callbackId;

    public Callback(BridgeHandler handler, String callbackId) {
        this.handler = handler;
        this.callbackId = callbackId;
    }

    public void onSuccess(String data) {
        dispatch("success", data);
    }

    public void onFail() {
        dispatch("fail", null);
    }

    public void dispatch(String status, String data) {

    }

    public MethodHandler.Result handle(Message message) {
        if (handler != null) {
            return handler.onHandleMessage(message, this);
        }
        return new MethodHandler.Result();
    }
}
