/*
 * Declares a bridge handler that also receives page event callbacks, each with an event name, id
 * and params.
 */
package com.welnelin.android.browser.bridge.handler;

/**
 * 事件回调
 * 处理页面监听事件
 */
public interface BridgeHandler extends MethodHandler {
    void onHandleCallback(final String event, final String id, final String params);
}
