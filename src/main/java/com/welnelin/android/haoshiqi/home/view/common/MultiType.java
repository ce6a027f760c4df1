/*
 * Integer constants: negative view-type codes for list rows, the footer display modes that
 * FooterHolder.onBindData switches on, and a fixed footer id.
 */
package com.welnelin.android.haoshiqi.home.view.common;

public class MultiType {
    public static final int TYPE_ONE_ITEM = -100;
    public static final int TYPE_TWO_ITEM = -101;
    public static final int TYPE_FOOTER = -110;
    public static final int TYPE_MERCHANT_HEADER = -102;
    public static final int FOOTER_TYPE_NONE = -9001;//默认不显示任何
    public static final int FOOTER_TYPE_MESSAGE = -9002;//显示文字
    public static final int FOOTER_TYPE_PROGRESS = -9003;//显示加载动画
    public static final int FOOTER_ID = 9999;
}
