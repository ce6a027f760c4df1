/*
 * States of pull-to-refresh: automatic refresh, refresh finished, and refresh enabled.
 */
package com.welnelin.android.haoshiqi.bridge.model;

public enum RefreshState {
    /** 自动刷新 */
    AUTO_REFRESH,
    /** 刷新完成 */
    REFRSH_COMPLETE,
    /** 刷新状态启动 */
    REFRESH_ENABLE
}
