/*
 * Answers device.get with code 0 and a JSON object holding the device model, the fixed platform
 * name android and the OS release string.
 */
package com.welnelin.android.haoshiqi.bridge.impl;

import android.os.Build;

import com.welnelin.android.bridge.core.BridgeMapping;
import com.welnelin.android.bridge.core.Callback;
import com.welnelin.android.bridge.core.Message;
import com.welnelin.android.haoshiqi.bridge.utils.JSONUtil;

/**
 * Description : 对应的bridge处理类
 */
@BridgeMapping(name = "device")
public class DeviceBridgeImpl {

    /**
     * Description:获取以下设备信息
     * name:设备名称
     * platform:平台名称
     * os:操作系统版本
     */
    @BridgeMapping(name = "get")
    public void get(Message message, Callback callback) {
        // Plus signs in the model become spaces, so a model reported as "A+B" is sent as "A B".
        callback.respond(JSONUtil.parseJSONResponse(0 , "{\"name\":\"" + Build.MODEL.replace("+" , " ") + "\",\"platform\":\"android\",\"os\":\"" + Build.VERSION.RELEASE + "\"}"));
    }
}
