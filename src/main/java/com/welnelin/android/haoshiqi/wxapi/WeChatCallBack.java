/*
 * Callback for WeChat login results: an authorization code or user cancellation.
 */
package com.welnelin.android.haoshiqi.wxapi;

public interface WeChatCallBack {
    void onWeChatCallback(String code);//必须得到
    void onWeChatCancel();//取消
}
