/*
 * Receives batched JSON messages from a WebView page through callNative and routes each one.
 * Handlers in the static list are tried first. Messages they leave unclaimed fall to built-in
 * cases that show an alert or toast on the activity, or that pass the message to the per-bridge
 * BridgeHandler through a Callback. Replies travel back through the Callback's overridden
 * dispatch, which posts a NativeBridgeCallbackTask through TaskEngine.runOnUiThread so the
 * handler's onHandleCallback receives them.
 */
package com.welnelin.android.browser.bridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.welnelin.android.browser.bridge.handler.BridgeHandler;
import com.welnelin.android.browser.bridge.handler.MethodHandler;
import com.welnelin.android.browser.util.TaskEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class NativeBridge {
    public static final ArrayList<MethodHandler> handlers = new ArrayList<MethodHandler>();

    /**
     * Held weakly so the bridge does not keep the activity or handler alive; either can read back
     * as null later, and the code below allows for that.
     */
    public final WeakReference<Activity> activityRef;

    public final WeakReference<BridgeHandler> handlerRef;

    public NativeBridge(Activity activity, WebView view, BridgeHandler handler) {
        this.activityRef = new WeakReference<>(activity);
        WeakReference<WebView> webView = new WeakReference<>(view);
        handlerRef = new WeakReference<>(handler);
    }

    @JavascriptInterface
    public void callNative(String message) {
        // WebView calls @JavascriptInterface methods off the UI thread, which is why every UI
        // action below goes through postTask. Each parsed message gets its own Callback, bound to
        // the handler as it is now, which may already be null.
        Timber.d("handle message: %s", message);
        ArrayList<Message> messages = Message.parseList(message);
        for (Message v : messages) {
            handleMessage(v, newCallback(handlerRef.get(), v.callbackId));
        }
    }

    public final MethodHandler.Result dispatchToHandlers(Message message, Callback callback) {
        // Handlers are asked in registration order, and the first one returning a handled Result
        // stops the loop; null means none of them claimed the message.
        for (MethodHandler handler : handlers) {
            MethodHandler.Result result = handler.onHandleMessage(message, callback);
            if (result != null && result.handled) {
                return result;
            }
        }
        return null;
    }

    public final Callback newCallback(final BridgeHandler handler, final String callbackStr) {
        // The anonymous subclass makes dispatch post a NativeBridgeCallbackTask, so onSuccess,
        // onFail and the dialog listeners all deliver results to the handler through postTask.
        return new Callback(handler, callbackStr) {
            @Override
            public void dispatch(String status, final String data) {
                postTask(new NativeBridgeCallbackTask(this, status, data));
            }
        };
    }

    public final void postTask(Runnable runnable) {
        TaskEngine.runOnUiThread(runnable);
    }

    public final void handleMessage(final Message message, final Callback callback) {

        // Registered handlers take precedence over the built-in ones
        MethodHandler.Result result = dispatchToHandlers(message, callback);
        if (result != null && result.handled) {
            Timber.d("handled %s", message.getHandlerName());
            return;
        }

        // Read once per message. If the activity is gone, showAlert and showToast are dropped
        // without a reply.
        final Activity activity = activityRef.get();
        switch (message.getHandlerName()) {
            case "getAppConfig":
            case "showShare":
            case "setStorage":
            case "getStorage":
            case "switchTab":
            case "navigateTo": {
                // These names and the default case take the same path: the Callback's handler
                // receives the message inside the posted task, or a default Result comes back if
                // there is no handler.
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        callback.handle(message);
                    }
                });
                break;
            }
            case "showAlert":
                if (activity != null && !activity.isFinishing()) {
                    postTask(new Runnable() {
                        @Override
                        public void run() {
                            showAlertDialog(activity, message, callback);
                        }
                    });
                }
                break;
            // showToast never calls the callback, so the page gets no reply for it.
            case "showToast":
                if (activity != null && !activity.isFinishing()) {
                    postTask(new Runnable() {
                        @Override
                        public void run() {
                            String content = message.getString("content", null);
                            if (!TextUtils.isEmpty(content)) {
                                Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                break;
            default:
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        callback.handle(message);
                    }
                });
        }
    }

    public final void showAlertDialog(Activity activity, Message message, final Callback callback) {
        final JSONObject data = message.data;
        // Returns without a dialog, and without calling back, when the payload is missing or the
        // content is empty.
        if (data == null) {
            return;
        }
        String title = data.optString("title");
        String content = data.optString("content");
        boolean cancelable = data.optBoolean("cancelable", true);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final JSONArray buttons = data.optJSONArray("btns");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setCancelable(cancelable);
        builder.setMessage(content);
        // At most two buttons: a single one is positive, with two the first is negative
        if (buttons != null && buttons.length() > 0) {
            final int len = buttons.length();
            for (int i = 0; i < Math.min(2, buttons.length()); i++) {
                final JSONObject button = buttons.optJSONObject(i);
                if (button == null) {
                    continue;
                }
                // Branching uses the full array length. With three or more entries, index 0
                // matches neither case and is dropped, so only index 1 appears, as the positive
                // button. Null entries are skipped but still count toward len.
                if (i == 0) {
                    if (len == 1) {
                        builder.setPositiveButton(button.optString("text", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Every button reports success with its own JSON object as data,
                                // so the page tells buttons apart by the payload, not by the
                                // status.
                                callback.dispatch("success", button.toString());
                            }
                        });
                    } else if (len == 2) {
                        builder.setNegativeButton(button.optString("text", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.dispatch("success", button.toString());
                            }
                        });
                    }
                } else {
                    builder.setPositiveButton(button.optString("text", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.dispatch("success", button.toString());
                        }
                    });
                }
            }
        } else {
            // With no btns array, a single default positive button is shown, and it reports
            // success with null data.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.dispatch("success", null);
                }
            });
        }

        // Cancelling the dialog, when it is cancelable, also reports success with null data, the
        // same as the default button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.dispatch("success", null);
            }
        });

        builder.show();

    }

    /**
     * Appends to the shared static list used by every bridge; a handler registered twice is asked
     * twice.
     */
    public static void registerHandler(MethodHandler handler) {
        NativeBridge.handlers.add(handler);
    }
}
