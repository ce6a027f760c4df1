/*
 * One call from the web page: a target handler name, a callback id and an optional JSON payload.
 * Its typed getters fall back to the given default when the payload or the key is missing.
 */
package com.welnelin.android.browser.bridge;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message {
    public String handlerName;
    public String callbackId;
    public JSONObject data;

    /**
     * Expects a JSON array of objects, and missing names and ids become empty strings. If parsing
     * throws, the stack trace is printed and the messages read so far are returned, so malformed
     * input yields an empty list.
     */
    public static ArrayList<Message> parseList(String message) {
        ArrayList<Message> messages = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(message);
            for (int i = 0; i < array.length(); i++) {
                Message v = new Message();
                JSONObject object = array.optJSONObject(i);
                v.handlerName = object.optString("handlerName", "");
                v.callbackId = object.optString("callbackId", "");
                v.data = object.optJSONObject("data");
                messages.add(v);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return messages;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getString(String name, String defaultValue) {
        return data == null ? defaultValue : data.optString(name, defaultValue);
    }

    public int getInt(String name, int defaultValue) {
        return data == null ? defaultValue : data.optInt(name, defaultValue);
    }
}
