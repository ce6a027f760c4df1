/*
 * Gives the Cookie value for the full request URL, query included.
 */
package com.welnelin.android.api;

public interface ICookieProvider {

    String loadCookie(String url);
}
