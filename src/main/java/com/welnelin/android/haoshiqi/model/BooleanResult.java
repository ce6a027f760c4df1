/*
 * Gson model for a response whose only payload is a boolean res.
 */
package com.welnelin.android.haoshiqi.model;

public class BooleanResult {
    public boolean res;
}
