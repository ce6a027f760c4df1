/*
 * Extends the library WebBrowser interface with the showShare key constant.
 */
package com.welnelin.android.haoshiqi.browser;

public interface WebBrowser extends com.welnelin.android.browser.WebBrowser  {
    String KEY_CAN_SHOW_SHARE_ICON = "showShare";
}
