/*
 * Routes every ui action (loading, error, alert, background colour, share) to the callback's
 * operator. Each goes under the message's own key with the full message, so the hosting page
 * implements them. Nothing here replies to the page.
 */
package com.welnelin.android.haoshiqi.bridge.impl;

import com.welnelin.android.bridge.core.BridgeMapping;
import com.welnelin.android.bridge.core.Callback;
import com.welnelin.android.bridge.core.Message;

/**
 * Description : 对应的bridge处理类
 */
@BridgeMapping(name = "ui")
public class UIBridgeImpl {

    /**
     * Description:显示加载中的消息
     */
    @BridgeMapping(name = "showLoading")
    public void showLoading(Message message, Callback callback) {
        callback.operator.handle(message.getKey() , message);
    }

    /**
     * Description:隐藏加载中的消息
     */
    @BridgeMapping(name = "hideLoading")
    public void hideLoading(Message message, Callback callback) {
        // HttpBridgeImpl triggers this same operation with ui.hideLoading and a null message after
        // every network result, so the operator's handler receives null in that case.
        callback.operator.handle(message.getKey() , message);
    }

    /**
     * Description:显示错误信息
     */
    @BridgeMapping(name = "showError")
    public void showError(Message message, Callback callback) {
        callback.operator.handle(message.getKey() , message);
    }

    /**
     * Description:隐藏错误信息
     */
    @BridgeMapping(name = "hideError")
    public void hideError(Message message, Callback callback) {
        callback.operator.handle(message.getKey() , message);
    }

    /**
     * Description:显示弹窗视图
     */
    @BridgeMapping(name = "showAlert")
    public void showAlert(Message message, Callback callback) {
        callback.operator.handle(message.getKey() , message);
    }

    /**
     * Description:设置背景色
     */
    @BridgeMapping(name = "setBackgroundColor")
    public void setBackgroundColor(Message message, Callback callback) {
        callback.operator.handle(message.getKey() , message);
    }

    /**
     * Description:分享
     */
    @BridgeMapping(name = "share")
    public void share(Message message, Callback callback) {
        callback.operator.handle(message.getKey() , message);
    }
}
