/*
 * Keeps two trios of reassignable static strings, WEIBO_* and SINA_*, each an app key, a redirect
 * url and a scope.
 */
package com.welnelin.android.vendor.auth;

/**
 * Weibo app key, redirect url and scope for sign-in and sharing, set by the app at start.
 */
public class AuthConst {
    public static String WEIBO_APP_KEY = "";
    public static String WEIBO_REDIRECT_URL = "";
    public static String WEIBO_SCOPE = "";
    public static String SINA_APP_KEY = "";
    public static String SINA_REDIRECT_URL = "";
    public static String SINA_SCOPE = "";
}
