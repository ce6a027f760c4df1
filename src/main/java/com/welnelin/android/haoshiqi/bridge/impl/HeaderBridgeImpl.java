/*
 * Routes every header action (setTitle, addIcon, removeIcon, set, back) unchanged to the
 * callback's operator. The message's own key is the operation name, so the hosting page decides
 * what each action does. None of these reply through callback.respond.
 */
package com.welnelin.android.haoshiqi.bridge.impl;

import com.welnelin.android.bridge.core.BridgeMapping;
import com.welnelin.android.bridge.core.Callback;
import com.welnelin.android.bridge.core.Message;

/**
 * Description : 标题栏操作类
 */
@BridgeMapping(name = "header")
public class HeaderBridgeImpl {

    /**
     * Description: 设置标题
     */
    @BridgeMapping(name = "setTitle")
    public void setTitle(Message message, Callback callback) {
        // The key is passed on as is, so the operator must recognise the same names the page
        // sends.
        callback.operator.handle(message.getKey() , message);
    }

    /**
     * Description: 设置左右按钮
     */
    @BridgeMapping(name = "addIcon")
    public void addIcon(Message message, Callback callback) {
        callback.operator.handle(message.getKey() , message);
    }

    /**
     * Description: 移除图标按钮
     */
    @BridgeMapping(name = "removeIcon")
    public void removeIcon(Message message, Callback callback) {
        callback.operator.handle(message.getKey() , message);
    }

    @BridgeMapping(name = "set")
    public void set(Message message, Callback callback) {
        callback.operator.handle(message.getKey() , message);
    }

    @BridgeMapping(name = "back")
    public void back(Message message, Callback callback) {
        callback.operator.handle(message.getKey() , message);
    }
}
