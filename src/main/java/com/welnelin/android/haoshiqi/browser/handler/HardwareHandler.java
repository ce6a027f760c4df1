/*
 * Answers hardware bridge calls by name. For "openNavi" it reads a place name and string
 * coordinates from the message data and opens a navigation dialog on the current top activity.
 * Recognised names are flagged handled, and any other name is left unhandled.
 */
package com.welnelin.android.haoshiqi.browser.handler;

import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.handler.MethodHandler;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.location.Navigate;

public class HardwareHandler implements MethodHandler {
    @Override
    public Result onHandleMessage(Message message, Callback callback) {
        Result result = new Result();
        if (message.getHandlerName() == null) {
            return result;
        }
        // Only the default branch clears this flag again, so both listed names report handled.
        result.handled = true;
        switch (message.getHandlerName()) {
            case "scanCode":
                break;
            case "openNavi":
                if (message.data == null) {
                    break;
                }
                String name = message.data.optString("name");
                // optString yields an empty string for a missing key, which parseDouble rejects,
                // so absent fields end in the catch below; "31.23" parses to 31.23.
                String latitude = message.data.optString("latitude");
                String longitude = message.data.optString("longitude");
                try {
                    Navigate.showDialog(DWDApplication.getInstance().getTopActivity(), Double.parseDouble(latitude), Double.parseDouble(longitude), name, true);
                } catch (NumberFormatException e) {
                    // Missing or malformed coordinates: no dialog is shown.
                }
                break;
            default:
                result.handled = false;
                break;
        }

        return result;
    }
}
