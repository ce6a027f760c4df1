/*
 * Callback that reports through isFling whether a fling is in progress.
 */
package com.welnelin.android.haoshiqi.base.ui.view;

/**
 * 图片的加载监听
 */
public interface ImageLoadFlingListener {
    void flingListener(boolean isFling);
}
