/*
 * Declares one back operation that returns a boolean result.
 */
package com.welnelin.android.browser;

public interface WebBrowser {

    boolean back();

}
