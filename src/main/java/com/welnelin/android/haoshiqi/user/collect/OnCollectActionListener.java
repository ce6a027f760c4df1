/*
 * Lets a host drive the collect list's mode and trigger removal.
 */
package com.welnelin.android.haoshiqi.user.collect;

public interface OnCollectActionListener {
    void setState(int state);
    int getState();
    void onCancel();
}
