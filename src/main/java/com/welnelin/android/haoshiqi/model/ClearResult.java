/*
 * Gson model for a clear operation's response, carrying only its boolean res.
 */
package com.welnelin.android.haoshiqi.model;

public class ClearResult {
    public boolean res;
}
