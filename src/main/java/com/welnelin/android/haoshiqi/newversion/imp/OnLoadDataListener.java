/*
 * Callbacks for a load's start, end, string result and error.
 */
package com.welnelin.android.haoshiqi.newversion.imp;

public interface OnLoadDataListener extends NetErrorCallBack{
    public void onSuccess(String result);
    public void onStart();
    public void onEnd();
}
