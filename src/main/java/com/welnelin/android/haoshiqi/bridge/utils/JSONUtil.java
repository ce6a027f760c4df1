/*
 * Wraps a JSON data string in an error/data envelope; e.g. error 0 and data {} give
 * {"error":"0","data":{}}, while empty data returns just {}.
 */
package com.welnelin.android.haoshiqi.bridge.utils;

import android.text.TextUtils;

public class JSONUtil {
    public static String parseJSONResponse(int error, String data) {
        if (TextUtils.isEmpty(data))
            return "{}";
        StringBuilder buffer = new StringBuilder();
        buffer.append("{\"error\"").append(":").append("\"").append(error).append("\"")
                .append(",").append("\"data\"").append(":");
        if (TextUtils.isEmpty(data))
            buffer.append("{}");
        else
            buffer.append(data);
        buffer.append("}");
        return buffer.toString();
    }
}
