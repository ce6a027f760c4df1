/*
 * Carries the operator and callback id of one bridge call; respond does nothing here, so replies
 * travel only when a subclass overrides it.
 */
package com.welnelin.android.bridge.core;

public class Callback {
    public final BridgeOperator operator;
    public final String callbackId;

    public Callback(BridgeOperator operator, String callbackId) {
        this.operator = operator;
        this.callbackId = callbackId;
    }

    /**
     * 处理结果
     */
    public void respond(String data) {

    }

}
