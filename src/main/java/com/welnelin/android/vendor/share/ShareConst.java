/*
 * Holds the share channels' ids as reassignable static strings; each stays null, the Java default,
 * until the app assigns it.
 */
package com.welnelin.android.vendor.share;

/**
 * App ids of the share channels, set by the app at start.
 */
public class ShareConst {
    public static String wechatAppId;
    public static String qqAppId;
    public static String weiboAppKey;
    /** Id of the WeChat mini program to open. */
    public static String appId;
}
