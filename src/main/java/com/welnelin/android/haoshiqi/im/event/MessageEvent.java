/*
 * Carries a count of newly arrived messages plus a type flag that tells user messages from
 * merchant ones; the one-argument constructor assumes a user message.
 */
package com.welnelin.android.haoshiqi.im.event;

public class MessageEvent {

    public static final int MESSAGE_ARRIVED = 0;          //标记：用户消息来临
    public static final int MERCHANT_MESSAGE_ARRIVED = 1; //标记：ToB商家消息来临
    
    public MessageEvent(int count) {
        this(MESSAGE_ARRIVED, count);
    }
    
    public MessageEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }
    
    public int type = MESSAGE_ARRIVED;
    
    public int count = 0;

}
