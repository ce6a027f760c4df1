/*
 * Handles log.offLineLog by writing the message's params, as JSON text, to the webview log under
 * the message's key. Calls without params are dropped, and no reply is ever sent.
 */
package com.welnelin.android.haoshiqi.bridge.impl;

import com.welnelin.android.bridge.core.BridgeMapping;
import com.welnelin.android.bridge.core.Callback;
import com.welnelin.android.bridge.core.Message;
import com.welnelin.android.webview.log.Log;

import org.json.JSONObject;

/**
 * Description : 对应的bridge处理类
 */
@BridgeMapping(name = "log")
public class LogBridgeImpl {

    /**
     * Description:记录日志
     */
    @BridgeMapping(name = "offLineLog")
    public void log(Message message, Callback callback) {
        JSONObject params = message.params;
        if (null == params) {
            return;
        }
        Log.write(message.getKey() , params.toString());
    }
}
