/*
 * Contract for anything whose pending work can be cancelled.
 */
package com.welnelin.android.haoshiqi.newversion.imp;

/**
 * 功能描述：取消request请求
 */
public interface RequestBinder {

    public void cancel();
}
