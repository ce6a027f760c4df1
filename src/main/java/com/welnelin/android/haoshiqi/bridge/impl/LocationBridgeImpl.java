/*
 * Handles the location namespace. get replies with code 0 and whatever
 * LocationUtils.getLocationInfo returns as the data. set accepts the call, does nothing and sends
 * no reply.
 */
package com.welnelin.android.haoshiqi.bridge.impl;

import com.welnelin.android.bridge.core.BridgeMapping;
import com.welnelin.android.bridge.core.Callback;
import com.welnelin.android.bridge.core.Message;
import com.welnelin.android.haoshiqi.bridge.utils.JSONUtil;
import com.welnelin.android.haoshiqi.location.LocationUtils;

/**
 * Description : 对应的bridge处理类
 */
@BridgeMapping(name = "location")
public class LocationBridgeImpl {
    /**
     * 获取地址信息
     */
    @BridgeMapping(name = "get")
    public void get(Message message, Callback callback) {
        callback.respond(JSONUtil.parseJSONResponse(0 , LocationUtils.getLocationInfo()));
    }

    /**
     * 设置地址信息
     */
    @BridgeMapping(name = "set")
    public void set(Message message, Callback callback) {
    }
}
