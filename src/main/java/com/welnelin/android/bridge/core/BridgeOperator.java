/*
 * Host-side receiver; JsBridge calls onJSNotify to deliver a method's reply for a callback id.
 */
package com.welnelin.android.bridge.core;

import java.util.HashMap;

/**
 *  内部处理操作器
 */
public interface BridgeOperator {
    HashMap<String, String> handle(String callbackId, Message params);
    void onJSNotify(String callbackId, String data);
}
