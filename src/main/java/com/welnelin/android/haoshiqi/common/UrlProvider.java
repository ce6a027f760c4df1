/*
 * Passes the url straight to the tracker package's addPreSpm and returns that call's result,
 * adding no logic of its own.
 */
package com.welnelin.android.haoshiqi.common;

/**
 * Prepares a web page's url before it is loaded: the page gets the position code it is opened
 * from (pre_spm), and the code it carries becomes current.
 */
public class UrlProvider {

    public static String parse(String url) {
        return com.welnelin.android.arch.tracker.UrlProvider.addPreSpm(url);
    }
}
