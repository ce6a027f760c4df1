/*
 * Holds one parsed bridge request: protocol, target class and method, callback id and JSON
 * parameters. parse never throws; on any error it returns the fields filled so far, with unset
 * strings left empty and params null.
 */
package com.welnelin.android.bridge.core;

import java.net.URLDecoder;

import org.json.JSONObject;

public class Message {

    public String protocol = "";
    public String className = "";
    public String methodName = "";
    public String callbackId = "";
    public JSONObject params;

    public String getKey() {
        return className + "." + methodName;
    }

    public static Message parse(String protocol, String message) {
        Message m = new Message();
        try {
            m.protocol = protocol;
            JSONObject jsonObject = new JSONObject(message);
            // The limit of 2 splits only at the first dot: "ui.show.toast" gives class "ui" and
            // method "show.toast"; a value with no dot makes index 1 fail, leaving methodName and
            // callbackId empty.
            String[] methodList = jsonObject.optString("method").split("\\.", 2);
            m.className = methodList[0];
            m.methodName = methodList[1];
            m.callbackId = jsonObject.optString("callbackId", "");
            // params arrives URL-encoded and is decoded as UTF-8 before JSON parsing; a missing or
            // empty value fails to parse and leaves params null.
            m.params = new JSONObject(URLDecoder.decode(jsonObject.optString("params", ""), "UTF-8"));

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return m;
    }

    @Override
    public String toString() {
        return "{\"protocol\":\"" + protocol + "\",\"className\":\"" + className
                + "\",\"methodName\":\"" + methodName + "\",\"callbackId\":\"" + callbackId
                + "\",\"params\":" + params + "}";
    }
}
