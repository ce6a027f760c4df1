/*
 * Holds one reply to a page. create fills all three fields at once and the getters only read them,
 * so an instance does not change after create returns.
 */
package com.welnelin.android.browser.model;

/**
 * The answer to a page's call or event: which callback, its status ("success", "fail", ...) and data.
 */
public class MessageResult {
    private String callbackId;
    private String status;
    private String data;

    public static MessageResult create(String callbackId, String status, String data) {
        MessageResult result = new MessageResult();
        result.callbackId = callbackId;
        result.status = status;
        result.data = data;
        return result;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the status field, the same value getStatus gives.
     */
    public String getCode() {
        return status;
    }

    public String getData() {
        return data;
    }
}
