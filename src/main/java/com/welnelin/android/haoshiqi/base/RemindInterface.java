/*
 * Declares one callback that takes a message string to show.
 */
package com.welnelin.android.haoshiqi.base;

public interface RemindInterface {
    void makeToast(final String msg);
}
