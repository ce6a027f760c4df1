/*
 * Sends content to WeChat through the open SDK's IWXAPI. init creates and registers the api. Every
 * public share or launch method first passes ready(), then builds a media object, wraps it in a
 * WXMediaMessage and hands it to send, which picks chat or timeline. Thumbnails come from
 * BitmapUtils, scaled and JPEG-compressed to a size cap. Until init has run, api is null and every
 * call returns without doing anything.
 */
package com.welnelin.android.vendor.share.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welnelin.android.vendor.share.util.BitmapUtils;

import java.io.File;

/**
 * Shares to WeChat (chat or timeline) through the WeChat open SDK: web pages, images, mini programs.
 */
public class WeixinShareHandler {
    /**
     * Thumbnail cap for web page and image shares: longer side at most 150 px and JPEG at most 32
     * KB; mini program cards use their own larger limits.
     */
    private static final int THUMB_SIZE = 150;
    private static final int THUMB_MAX_KB = 32;
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private Context context;
    private IWXAPI api;

    /**
     * Must run before any share; context is kept for toasts and FileProvider lookups, and appId
     * both creates the api and is what registerApp registers.
     */
    public void init(Context context, String appId) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    /**
     * A missing api fails without notice, while a missing WeChat app also shows a short toast;
     * either way the caller's share is dropped.
     */
    private boolean ready() {
        if (api == null) {
            return false;
        }
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void send(WXMediaMessage message, String type, boolean timeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag plus the current millis keeps each request's transaction distinct, e.g. "img"
        // followed by the time.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Null in, null out; otherwise a 600x300 bitmap becomes 150x75 before compression.
     */
    private static byte[] thumb(Bitmap bitmap) {
        return bitmap == null ? null : BitmapUtils.bitmapToBytes(BitmapUtils.scaleBitmap(bitmap, THUMB_SIZE), THUMB_MAX_KB);
    }

    public void shareWebPage(Bitmap bitmap, String title, String desc, String url, boolean timeline) {
        if (!ready()) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = desc;
        message.thumbData = thumb(bitmap);
        send(message, "webpage", timeline);
    }

    public void shareImage(Bitmap bitmap, String title, String desc, boolean timeline) {
        // WXImageObject is built from the bitmap itself, so a null bitmap ends the share here,
        // unlike shareWebPage, where it only means no thumbnail.
        if (!ready() || bitmap == null) {
            return;
        }
        WXImageObject image = new WXImageObject(bitmap);
        WXMediaMessage message = new WXMediaMessage(image);
        message.title = title;
        message.description = desc;
        message.thumbData = thumb(bitmap);
        send(message, "img", timeline);
    }

    /**
     * Shares the image file at path; on Android 7+ WeChat reads it through the app's FileProvider
     * (authority: package name + providerSuffix).
     */
    public void shareImageFile(String providerSuffix, String path, boolean timeline) {
        if (!ready()) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        WXImageObject image = new WXImageObject();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // declared by the provider with this authority.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + providerSuffix, file);
            context.grantUriPermission(WECHAT_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            image.imagePath = uri.toString();
        } else {
            image.imagePath = file.getAbsolutePath();
        }
        WXMediaMessage message = new WXMediaMessage(image);
        send(message, "img", timeline);
    }

    /**
     * Shares a mini program page to a chat; webpageUrl opens for WeChat versions without mini programs.
     */
    public void shareMiniProgram(String webpageUrl, String title, String path, String userName, Bitmap bitmap, int programType) {
        if (!ready()) {
            return;
        }
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = webpageUrl;
        program.miniprogramType = programType;
        program.userName = userName;
        program.path = path;
        WXMediaMessage message = new WXMediaMessage(program);
        message.title = title;
        // Mini program cards get a larger cap than THUMB_SIZE: longer side 500 px and at most 128
        // KB.
        message.thumbData = bitmap == null ? null : BitmapUtils.bitmapToBytes(BitmapUtils.scaleBitmap(bitmap, 500), 128);
        // Always the chat scene; no timeline choice is offered for mini programs.
        send(message, "miniProgram", false);
    }

    /** Opens the mini program userName at path. */
    public void launchMiniProgram(String path, String userName, int programType) {
        if (!ready()) {
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = programType;
        api.sendReq(req);
    }
}
