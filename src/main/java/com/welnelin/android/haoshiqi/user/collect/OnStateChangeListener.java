/*
 * Host callback that receives the list state and an error code.
 */
package com.welnelin.android.haoshiqi.user.collect;

public interface OnStateChangeListener {
    void onStateChange(int state, int error);
}
