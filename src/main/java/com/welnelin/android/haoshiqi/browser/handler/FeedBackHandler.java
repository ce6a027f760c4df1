/*
 * Answers two web-bridge calls by name: "showAlert" builds a native dialog on the current top
 * activity from the message's JSON, and "showToast" briefly shows its content text.
 * onHandleMessage dispatches on the name and reports whether it was recognised. showAlert reads
 * title, content, cancelable and up to two buttons. Each user choice goes back through the same
 * Callback: the clicked button's JSON, or null on cancel.
 */
package com.welnelin.android.haoshiqi.browser.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.handler.MethodHandler;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackHandler implements MethodHandler {

    /**
     * Returns without a dialog when the data is null or content is empty, so the callback is never
     * invoked in those cases.
     */
    private void showAlert(final Activity activity, final Message message, final Callback callback) {
        JSONObject data = message.data;
        if (data == null) {
            return;
        }
        String title = data.optString("title");
        String content = data.optString("content");
        // Defaults to true, so a missing flag still lets the user cancel the dialog and trigger
        // the cancel listener below.
        boolean cancelable = data.optBoolean("cancelable", true);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JSONArray buttons = data.optJSONArray("btns");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setCancelable(cancelable);
        builder.setMessage(content);

        if (buttons != null && buttons.length() > 0) {
            int size = buttons.length();
            // Only the first two entries are read. One entry gives one positive button, and two
            // give a negative then a positive button. With three or more, index 0 matches neither
            // size case and is skipped, so three entries yield only the second one, as the
            // positive button.
            for (int i = 0; i < Math.min(2, buttons.length()); i++) {
                final JSONObject item = buttons.optJSONObject(i);
                // a single button is positive; with two, the first one is negative
                if (i == 0) {
                    if (size == 1) {
                        builder.setPositiveButton(item.optString("text", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Hands the whole button object back as a JSON string so the page
                                // can tell which button was pressed.
                                callback.onSuccess(item.toString());
                            }
                        });
                    } else if (size == 2) {
                        builder.setNegativeButton(item.optString("text", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.onSuccess(item.toString());
                            }
                        });
                    }
                } else {
                    builder.setPositiveButton(item.optString("text", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            callback.onSuccess(item.toString());
                        }
                    });
                }
            }
        } else {
            // With no buttons, a single fixed-label positive button is added whose null listener
            // just closes the dialog without calling back.
            builder.setPositiveButton("确定", null);
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling reports success with null, which tells it apart from a button press,
                // since that sends the button JSON.
                callback.onSuccess((String) null);
            }
        });
        builder.show();
    }

    @Override
    public Result onHandleMessage(Message message, Callback callback) {
        Result result = new Result();
        // A null name returns the Result as constructed, without marking it handled.
        if (message.getHandlerName() == null) {
            return result;
        }
        // Set before dispatch, so a recognised name counts as handled even when nothing is shown,
        // such as with no live top activity or empty toast content; only the default branch clears
        // it.
        result.handled = true;
        switch (message.getHandlerName()) {
            case "showAlert":
                Activity activity = DWDApplication.getInstance().getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    showAlert(activity, message, callback);
                }
                break;
            case "showToast":
                JSONObject data = message.data;
                if (data != null) {
                    String content = data.optString("content", "");
                    if (!TextUtils.isEmpty(content)) {
                        ToastUtils.showShort(content);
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
