/*
 * Defines the contract for handling incoming bridge messages; onHandleMessage returns a Result
 * whose handled flag tells whether the message was consumed.
 */
package com.welnelin.android.browser.bridge.handler;

import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;

import java.util.HashMap;

/**
 * It is the handler for incoming messages.
 */
public interface MethodHandler {
    /**
     * Interface fields are implicitly public static final, so every implementation shares this one
     * map; only the reference is final, and entries can still change.
     */
    final HashMap<String, Callback> handlers = new HashMap<>();

    /**
     * Handle incoming messages that received in this method.
     *
     * @param message  message body
     * @param callback callback for the response
     */
    Result onHandleMessage(final Message message, final Callback callback);

    class Result {
        public boolean handled;
    }
}
