/*
 * Gives extra headers per request path; they override same-named caller headers.
 */
package com.welnelin.android.api;

import java.util.HashMap;

public interface IHeaderProvider {

    HashMap<String, String> getHeaders(String path);
}
