/*
 * Negative int codes that tell a paging list footer which state to show: none, message, progress,
 * retry or no data.
 */
package com.welnelin.android.haoshiqi.common.list;

/**
 * 各种类型定义
 */
public class MultiType {
    public static final int FOOTER_TYPE_NONE = -9001; // 不显示底部
    public static final int FOOTER_TYPE_MESSAGE = -9002; // 显示footer消息
    public static final int FOOTER_TYPE_PROGRESS = -9003; // 显示footer进度
    public static final int FOOTER_TYPE_RETRY = -9004; // 显示footer重试
    public static final int FOOTER_TYPE_NODATA = -9005;
}
