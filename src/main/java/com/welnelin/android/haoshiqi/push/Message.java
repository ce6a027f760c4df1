package com.welnelin.android.haoshiqi.push;

/**
 * 消息
 */
public class Message {
    /**
     * 跳转
     */
    public String schema;
}
