/*
 * Receives a failed call's error code and message.
 */
package com.welnelin.android.haoshiqi.newversion.imp;

public interface NetErrorCallBack {
    public void onError(int errorCode,String errorMsg);
}
