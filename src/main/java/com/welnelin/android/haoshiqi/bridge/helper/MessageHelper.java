/*
 * Holds at most one pending JSON message per page name for the whole process. saving under a name
 * replaces any earlier message, and getMessage hands it out once by removing it.
 */
package com.welnelin.android.haoshiqi.bridge.helper;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class MessageHelper {
    private static HashMap<String, JSONObject> postMessageCache = new HashMap<>();

    public static void saveMessage(String pageName, JSONObject object) {
        // A message with a null or empty page name is dropped without notice.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        postMessageCache.put(pageName, object);
    }

    public static JSONObject getMessage(String pageName) {
        return postMessageCache.remove(pageName);
    }
}
