/*
 * Gson model holding a cart check's string result and an invalid flag.
 */
package com.welnelin.android.haoshiqi.model;

public class CheckUserCartResult {
    public String res;
    public boolean invalid;
}
