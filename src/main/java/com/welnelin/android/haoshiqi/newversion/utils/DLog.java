/*
 * Logging stubs: e and i accept a message and discard it.
 */
package com.welnelin.android.haoshiqi.newversion.utils;

/**
 * 日志输出已关闭, 方法均为空实现
 */
public class DLog {

    public static void e(String msg) {
    }

    public static void i(String msg) {
    }
}
