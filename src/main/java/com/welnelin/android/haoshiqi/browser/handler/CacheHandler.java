/*
 * Lets web pages save and read string values by key through the setStorage and getStorage bridge
 * calls. The values are kept in the preferences store held statically by
 * BrowserPlugin.mBrowserStorage. Both calls do nothing while that store is null.
 */
package com.welnelin.android.haoshiqi.browser.handler;

import android.text.TextUtils;

import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.handler.MethodHandler;
import com.welnelin.android.haoshiqi.browser.BrowserPlugin;

public class CacheHandler implements MethodHandler {


    @Override
    public Result onHandleMessage(Message message, Callback callback) {
        Result result = new Result();
        // A null or unknown name leaves handled false so another handler can take the message.
        if (message.getHandlerName() == null) {
            return result;
        }
        result.handled = true;
        switch (message.getHandlerName()) {
            case "setStorage":
                // Without data, neither storage call sends a reply.
                if (message.data != null) {
                    String key = message.data.optString("key", "");
                    String value = message.data.optString("data", "");
                    // The reply is a null success either way, so the page cannot tell whether the
                    // value was stored; a missing data field stores "". apply() writes to disk
                    // asynchronously.
                    if (!TextUtils.isEmpty(key) && BrowserPlugin.mBrowserStorage != null) {
                        BrowserPlugin.mBrowserStorage.edit().putString(key, value).apply();
                        callback.onSuccess(null);
                    } else {
                        callback.onSuccess(null);
                    }
                }
                break;
            case "getStorage":
                if (message.data != null) {
                    String key = message.data.optString("key", "");
                    // An empty key, a missing entry or no store each give a null success, not a
                    // failure; for example, after setStorage {"key":"a","data":"x"}, getStorage
                    // {"key":"a"} returns "x".
                    if (!TextUtils.isEmpty(key) && BrowserPlugin.mBrowserStorage != null) {
                        String value = BrowserPlugin.mBrowserStorage.getString(key, null);
                        callback.onSuccess(value);
                    } else {
                        callback.onSuccess(null);
                    }
                }
                break;
            default:
                result.handled = false;
                break;
        }
        return result;
    }
}
