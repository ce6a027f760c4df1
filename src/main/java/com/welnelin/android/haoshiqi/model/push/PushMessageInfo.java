/*
 * Gson fills these fields from the push payload. Only receiptProperties needs an explicit key,
 * since its JSON name differs from the field name.
 */
package com.welnelin.android.haoshiqi.model.push;

import com.google.gson.annotations.SerializedName;

/**
 * A push message (its payload JSON): title, text, the link it opens (message.schema), and the
 * campaign receipt sent back when it is opened.
 */
public class PushMessageInfo {

    public String title;
    public String content;
    public Message message;
    @SerializedName("sf_receipt_properties")
    public Receipt receiptProperties;

    public static class Message {
        public String schema;
    }
}
