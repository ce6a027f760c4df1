/*
 * Single-field Gson model for an authentication response.
 */
package com.welnelin.android.haoshiqi.model;

public class AuthSid {
    public String authSid;//验证需要传递的sid
}
