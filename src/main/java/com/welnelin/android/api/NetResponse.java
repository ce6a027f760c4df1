/*
 * Holds a network response's status code, message and body in final public fields.
 */
package com.welnelin.android.api;

import java.util.HashMap;

public class NetResponse {
    public final int statusCode;
    public final String message;
    public final String body;

    /**
     * Stores the three values as given; being final, they cannot be reassigned afterwards.
     */
    public NetResponse(int statusCode, String message, String body, HashMap<String, String> headers) {
        this.statusCode = statusCode;
        this.message = message;
        this.body = body;
    }
}
