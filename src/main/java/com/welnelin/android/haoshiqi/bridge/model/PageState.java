/*
 * Loading and error states a page can be shown in.
 */
package com.welnelin.android.haoshiqi.bridge.model;

public enum PageState {
    /** 加载中 */
    LOADDING,
    /** 异常情况 */
    ERROR
}
