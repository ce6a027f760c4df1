package com.welnelin.android.haoshiqi.product.event;

/**
 * Description:详情刷新通知
 */
public class ProductNotifyEvent {
}
