/*
 * Sends one request and returns the response, or throws ApiException with a code.
 */
package com.welnelin.android.api;

import java.util.HashMap;

public interface IUrlStack {

    NetResponse perform(String url, byte[] body, ApiTask.Method method, HashMap<String, String> headers, int timeout) throws ApiException;

}
