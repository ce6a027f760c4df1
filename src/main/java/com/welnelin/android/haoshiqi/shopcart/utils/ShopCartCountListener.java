/*
 * Callback contract with three notifications: a count delivered as a string, a clear, and a
 * warning.
 */
package com.welnelin.android.haoshiqi.shopcart.utils;

public interface ShopCartCountListener {
    void onCount(String count);
    void onClear();
    void onWarning();
}
