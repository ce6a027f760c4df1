/*
 * Single-method callback that asks the implementer to refresh its page.
 */
package com.welnelin.android.haoshiqi.model;

public interface RefreshImp {
    void refreshPage();
}
