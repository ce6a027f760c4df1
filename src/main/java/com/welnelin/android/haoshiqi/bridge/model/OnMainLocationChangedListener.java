package com.welnelin.android.haoshiqi.bridge.model;

/**
 * 更新首页定位
 */
public interface OnMainLocationChangedListener {

    /** 通知定位发生变化 */
    void onLocationChanged();
}
