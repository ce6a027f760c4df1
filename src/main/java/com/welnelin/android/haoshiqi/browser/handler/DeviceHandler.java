/*
 * Serves device-level bridge calls from web pages. It returns system info as hand-built JSON and
 * the current native route path, checks or requests the notification permission, and saves an
 * image from a url to local storage. Calls that need a screen use the top activity and send no
 * reply when that activity is missing or finishing. Saving an image chains a storage permission
 * request, a Glide bitmap load and a background write. The page is answered from that write, or
 * from Glide when the load fails.
 */
package com.welnelin.android.haoshiqi.browser.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.handler.MethodHandler;
import com.welnelin.android.common.utils.NetUtil;
import com.welnelin.android.common.utils.NotificationUtil;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.BitmapUtils;
import com.welnelin.android.haoshiqi.base.tools.UuidHelper;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.utils.PermissionRequest;

import timber.log.Timber;

public class DeviceHandler implements MethodHandler {

    /**
     * Device id filled on the first getSystemInfo and reused after that; it is static, so all
     * instances share it.
     */
    public static String udid;

    /**
     * Key in the message data that names the permission being asked about.
     */
    public static final String PERMISSION_ID = "authKey";
    public static final String PERMISSION_NOTIFICATION = "notify";

    @Override
    public Result onHandleMessage(Message message, Callback callback) {
        Result result = new Result();
        if (message.getHandlerName() == null) {
            return result;
        }
        result.handled = true;
        switch (message.getHandlerName()) {
            case "getSystemInfo":

                // UuidHelper is only consulted while udid is still empty.
                if (TextUtils.isEmpty(udid)) {
                    udid = UuidHelper.getUuid(BaseApplication.getInstance());
                }
                // Builds a flat JSON object with the keys platform, device model, network type,
                // udid, OS release, versionName and version, where version is the fixed name
                // followed by "(product)".
                String info = "{" +
                        "\"platform\":\"android\"," +
                        "\"device\":\"" + Build.MODEL + "\"," +
                        "\"net\":\"" + NetUtil.getNetworkType(BaseApplication.getInstance()) + "\"," +
                        "\"udid\":\"" + udid + "\"," +
                        "\"osVersion\":\"" + Build.VERSION.RELEASE + "\"," +
                        "\"versionName\":\"" + "5.1.27" + "\"," +
                        "\"version\":\"" + String.format("v%s(%s)", "5.1.27", "product") + "\"" +
                        "}";
                callback.onSuccess(info);
                break;
            // These three names are reported as handled but send no reply.
            case "getLocationInfo":
                break;
            case "showKeyboard":
                break;
            case "securityGuard":
                break;
            case "getNativePath":
                // Replies with the route path from RouteMapped.
                callback.onSuccess(RouteMapped.getRoutePath());
                break;
            case "checkPermission":
                if (message.data != null) {
                    Activity ctx = DWDApplication.getInstance().getTopActivity();
                    // With no live top activity there is no reply at all.
                    if (ctx != null && !ctx.isFinishing()) {
                        // optString falls back to "", so a missing authKey takes the else branch
                        // and reports granted true.
                        String authKey = message.data.optString(PERMISSION_ID, "");
                        // Only "notify" is checked against the system notification setting; any
                        // other authKey gets {"granted":true}.
                        if (PERMISSION_NOTIFICATION.equals(authKey)) {
                            String json = "{" +
                                    "\"granted\":";
                            if (NotificationUtil.isNotificationEnabled(ctx)) {
                                callback.onSuccess(json + "true" + "}");
                            } else {
                                callback.onSuccess(json + "false" + "}");
                            }
                        } else {
                            String json = "{" +
                                    "\"granted\":";
                            callback.onSuccess(json + "true" + "}");
                        }
                    }
                }
                break;
            case "requestPermission":
                // Only the notification key shows a dialog, and the page is answered when one of
                // its buttons is pressed.
                if (message.data != null) {
                    Activity ctx = DWDApplication.getInstance().getTopActivity();
                    if (ctx != null && !ctx.isFinishing()) {
                        String authKey = message.data.optString(PERMISSION_ID, "");
                        if (PERMISSION_NOTIFICATION.equals(authKey)) {
                            String title = message.data.optString("title", "");
                            String messageText = message.data.optString("message", "");
                            // which: 0 = cancel, 1 = go to settings
                            showRequestPermissionDialog(title, messageText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String json = "{" +
                                            "\"granted\":";
                                    // Cancel gives {"granted":false}. The settings button gives
                                    // {"granted":true} as soon as settings open, before the user
                                    // changes anything.
                                    json += which == 0 ? "false" : "true";
                                    if (which == 1) {
                                        // A failure to open settings is only logged, and the true
                                        // reply is still sent.
                                        try {
                                            PermissionManager.openAppSettings((Context) ctx);
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    }
                                    json += "}";
                                    callback.onSuccess(json);
                                }
                            });
                        }
                    }
                }
                break;
            case "saveImageToPicture":
                if (message.data != null) {
                    Activity ctx = DWDApplication.getInstance().getTopActivity();
                    if (ctx != null && !ctx.isFinishing()) {
                        String url = message.data.optString("url", "");
                        String name = message.data.optString("name", "");
                        // Both storage permissions are requested together with a rationale. On
                        // grant the image is loaded; on refusal a dialog offers the app settings,
                        // and the page gets no reply.
                        PermissionRequest.requestPermissions(ctx, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, "申请存储权限", "需要打开存储权限才能使用此功能", false, new PermissionRequest.PermissionListener() {
                            @Override
                            public void onRequestSuccess() {
                                loadBitmap(url, ctx, name, callback);
                            }

                            @Override
                            public void onRequestFail() {
                                new AlertDialog.Builder(ctx)
                                        .setMessage("需要打开存储权限才能使用此功能")
                                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                PermissionManager.openAppSettings((Context) ctx);
                                            }
                                        }).setNegativeButton("取消", null).show();
                            }
                        });
                    }
                }
                break;
            default:
                result.handled = false;
                break;
        }
        return result;
    }


    /**
     * Builds the dialog on the top activity and adds the title and message only when they are
     * non-empty. Both buttons pass the fixed codes 0 and 1 instead of Android's own button values
     * (negative -2, positive -1), so the listener receives the codes it tests for.
     */
    private void showRequestPermissionDialog(String title, String message, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DWDApplication.getInstance().getTopActivity());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onClick(dialog, 0);
                }
            }
        });

        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onClick(dialog, 1);
                }
            }
        });
        builder.show();
    }


    /**
     * Loads the url as a Bitmap through Glide. submit() starts the request with no view target,
     * and the listener carries the result back to the page.
     */
    private void loadBitmap(String url, Context context, String name, Callback callback) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(url);
        requestBuilder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                Timber.d(context.getResources().getString(R.string.pic_load_fail));
                callback.onFail();
                // Returning false lets Glide carry on with its default handling after the
                // listener.
                return false;
            }

            @Override
            public boolean onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // A null bitmap fails at once.
                if (bitmap != null) {
                    int i = -1;
                    // without a name the file name is taken from the url
                    final String source = (name == null || "".equals(name)) ? url : name;
                    // When a name is given, i stays -1, so substring(0) keeps the whole name; with
                    // no name and url "a/b/cat.png", i is the last slash and the result is
                    // "cat.png".
                    if (name == null || "".equals(name)) {
                        i = url.lastIndexOf("/");
                    }
                    final int finalI = i;
                    // The file write runs on the background executor, so disk work does not run on
                    // the thread that delivered the bitmap.
                    TaskExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // fileNameOf also strips any folder part left in a given name; for
                            // example, "dir\\pic.jpg" becomes "pic.jpg".
                            final String fileName = fileNameOf(source.substring(finalI + 1));
                            // The names "." and ".." are refused before any write, and a false
                            // result from storeBitmapToLocal also reports failure.
                            if (!".".equals(fileName) && !"..".equals(fileName)
                                    && BitmapUtils.storeBitmapToLocal(context, bitmap, fileName)) {
                                Timber.d(context.getResources().getString(R.string.pic_save_success));
                                callback.onSuccess(context.getResources().getString(R.string.pic_save_success));
                            } else {
                                Timber.d(context.getResources().getString(R.string.pic_save_fail));
                                callback.onFail();
                            }
                        }
                    });
                } else {
                    callback.onFail();
                }
                return false;
            }
        });
        requestBuilder.submit();
    }

    /**
     * Keeps the text after the last '/' or '\\'. With neither present, slash is -1 and the whole
     * path is returned; a trailing separator gives "".
     */
    private static String fileNameOf(String path) {
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }


}
