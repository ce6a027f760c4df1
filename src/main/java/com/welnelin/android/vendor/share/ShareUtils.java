/*
 * Shares a ShareInfo to one of several channels and checks whether a channel can be used. share()
 * dispatches on a channel string. The two Weixin cases first resolve a bitmap through
 * loadShareBitmap and then hand it to WeixinShareHandler, while the mini-program launch skips the
 * bitmap. QQ and Qzone build a parameter Bundle for the Tencent SDK, Weibo starts ShareActivity,
 * and copy_link puts the description on the clipboard. loadShareBitmap fills shareInfo.bitmap from
 * a disk file, a remote image or a resource fallback, in that order, and the share callbacks read
 * the bitmap from the ShareInfo. The static fields are mutable settings read by these methods.
 */
package com.welnelin.android.vendor.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnelin.android.vendor.RpcEngine;
import com.welnelin.android.vendor.share.handler.WeixinShareHandler;
import com.welnelin.android.vendor.share.model.ShareInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class ShareUtils {

    /**
     * Size passed to RpcEngine.loadBitmapAsync when fetching a remote share image.
     */
    public static int thumbSize = 120;

    /**
     * Passed to WeixinShareHandler.shareImageFile when an image is shared from disk.
     */
    public static String fileProviderSuffix = ".provider";

    /**
     * Channels 0, 1 and 2 need a WeChat app id and an installed WeChat, 4 and 5 need a QQ app id
     * and an installed QQ, and 6 needs only a Weibo app key. Any other channel number returns true
     * with no check.
     */
    public static boolean isShareChannelAvailable(Context context, int channel) {

        switch (channel) {
            case 0:
            case 1:
            case 2:
                if (TextUtils.isEmpty(ShareConst.wechatAppId)) {
                    return false;
                }
                // Builds a fresh IWXAPI only to ask whether the app is installed.
                IWXAPI wxapi = WXAPIFactory.createWXAPI(context, ShareConst.wechatAppId);
                if (!wxapi.isWXAppInstalled()) {
                    return false;
                }
                break;
            case 4:
            case 5:
                if (TextUtils.isEmpty(ShareConst.qqAppId)) {
                    return false;
                }
                Tencent tencent = Tencent.createInstance(ShareConst.qqAppId, context);
                if (!tencent.isQQInstalled(context)) {
                    return false;
                }
                break;
            case 6:
                if (TextUtils.isEmpty(ShareConst.weiboAppKey)) {
                    return false;
                }
                break;
        }

        return true;
    }

    /**
     * Calls the listener with code 0 and the chosen bitmap. The call is synchronous for the disk
     * and resource paths and comes from the loader's callback for the remote path. Example:
     * diskPath is set but the file is missing, image is empty and no bitmap is preset; the code
     * falls through to the null check, throws, and decodes resId instead.
     */
    public static void loadShareBitmap(final Context context, final ShareInfo shareInfo, final RpcEngine.OnBitmapDownloadedListener listener) {
        try {
            if (!TextUtils.isEmpty(shareInfo.diskPath) && new File(shareInfo.diskPath).exists()) {
                shareInfo.bitmap = BitmapFactory.decodeFile(shareInfo.diskPath);
            } else if (!TextUtils.isEmpty(shareInfo.image)) {
                // Returns right after starting the load; the fallback to resId for a null download
                // happens inside this callback, not in the outer catch.
                RpcEngine.loadBitmapAsync(shareInfo.image, thumbSize, new RpcEngine.OnBitmapDownloadedListener() {
                    @Override
                    public void onBitmapDownloaded(int code, Bitmap bitmap) {
                        try {
                            shareInfo.bitmap = bitmap;
                            if (shareInfo.bitmap == null) {
                                shareInfo.bitmap = BitmapFactory.decodeResource(context.getResources(), shareInfo.resId);
                            }
                            if (listener != null) {
                                listener.onBitmapDownloaded(0, shareInfo.bitmap);
                            }
                        } catch (Throwable error) {
                            error.printStackTrace();
                        }
                    }
                });
                return;
            }
            if (shareInfo.bitmap == null) {
                // Thrown only to reach the catch block, which decodes the resId fallback and
                // notifies the listener.
                throw new Exception("use default resource");
            }
            if (listener != null) {
                listener.onBitmapDownloaded(0, shareInfo.bitmap);
            }
        } catch (Throwable error) {
            try {
                shareInfo.bitmap = BitmapFactory.decodeResource(context.getResources(), shareInfo.resId);
                if (listener != null) {
                    listener.onBitmapDownloaded(0, shareInfo.bitmap);
                }
            } catch (Throwable error1) {
                error1.printStackTrace();
            }
        }
    }

    /**
     * Scales so that the longer side becomes max while the aspect ratio is kept. For example,
     * 400x200 with max 120 gives maxf 400 and a 120x60 result. For a square image maxf is the
     * height, which equals the width.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int max) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float maxf = width - height > 0 ? width : height;
        return Bitmap.createScaledBitmap(bitmap,
                Math.round(1.0f * width * max / maxf),
                Math.round(1.0f * height * max / maxf), true);
    }

    /**
     * Unknown channel strings and "image" do nothing; a null channel throws in the string switch.
     */
    public static void share(final Activity activity, final ShareInfo shareInfo, String channel) {
        if (shareInfo == null) {
            return;
        }
        switch (channel) {
            // The only differences from the timeline case below are the "mini" share-type branch
            // and the false trailing flag passed to each WeixinShareHandler call.
            case "wexin":
                loadShareBitmap(activity, shareInfo, new RpcEngine.OnBitmapDownloadedListener() {
                    @Override
                    public void onBitmapDownloaded(int code, Bitmap bitmap) {
                        WeixinShareHandler shareHandler = new WeixinShareHandler();
                        shareHandler.init(activity, ShareConst.wechatAppId);
                        if ("mini".equals(shareInfo.shareType)) {
                            shareHandler.shareMiniProgram(shareInfo.target, shareInfo.title, shareInfo.path, shareInfo.userName, shareInfo.bitmap, shareInfo.programType);
                        } else {
                            // Image shares use the file on disk when diskPath is set and the
                            // loaded bitmap otherwise; every other type is shared as a web page.
                            if ("image".equals(shareInfo.shareType)) {
                                if (!TextUtils.isEmpty(shareInfo.diskPath)) {
                                    shareHandler.shareImageFile(fileProviderSuffix, shareInfo.diskPath, false);
                                } else {
                                    shareHandler.shareImage(shareInfo.bitmap, shareInfo.title, shareInfo.desc, false);
                                }
                            } else {
                                shareHandler.shareWebPage(shareInfo.bitmap, shareInfo.title, shareInfo.desc, shareInfo.target, false);
                            }
                        }
                    }
                });
                break;
            case "weixin_timeline":
                loadShareBitmap(activity, shareInfo, new RpcEngine.OnBitmapDownloadedListener() {
                    @Override
                    public void onBitmapDownloaded(int code, Bitmap bitmap) {
                        WeixinShareHandler shareHandler = new WeixinShareHandler();
                        shareHandler.init(activity, ShareConst.wechatAppId);
                        if ("image".equals(shareInfo.shareType)) {
                            if (!TextUtils.isEmpty(shareInfo.diskPath)) {
                                shareHandler.shareImageFile(fileProviderSuffix, shareInfo.diskPath, true);
                            } else {
                                shareHandler.shareImage(shareInfo.bitmap, shareInfo.title, shareInfo.desc, true);
                            }
                        } else {
                            shareHandler.shareWebPage(shareInfo.bitmap, shareInfo.title, shareInfo.desc, shareInfo.target, true);
                        }
                    }
                });
                break;
            // Launches a mini program directly, so no bitmap is loaded.
            case "weixin_mini_launch":
                WeixinShareHandler shareHandler = new WeixinShareHandler();
                shareHandler.init(activity, ShareConst.wechatAppId);
                shareHandler.launchMiniProgram(shareInfo.path, shareInfo.userName, shareInfo.programType);
                break;
            case "qq":
                Tencent tencent = Tencent.createInstance(ShareConst.qqAppId, activity);

                Bundle params = new Bundle();
                params.putString("title", shareInfo.title);
                params.putString("targetUrl", shareInfo.target);
                params.putString("summary", shareInfo.desc);
                if (!TextUtils.isEmpty(shareInfo.image)) {
                    params.putString("imageUrl", shareInfo.image);
                }
                // If the label lookup throws, appName stays empty rather than aborting the share.
                String appName = "";

                try {
                    appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
                } catch (Throwable error) {
                }
                params.putString("appName", appName);
                // req_type is 1 here and 0 in the qzone case; the SDK listener callbacks in both
                // cases do nothing.
                params.putInt("req_type", 1);
                tencent.shareToQQ(activity, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {

                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onWarning(int i) {

                    }
                });
                break;
            case "qzone":
                tencent = Tencent.createInstance(ShareConst.qqAppId, activity);
                params = new Bundle();
                params.putInt("req_type", 0);
                params.putString("title", shareInfo.title);
                params.putString("summary", shareInfo.desc);
                params.putString("targetUrl", shareInfo.target);
                if (!TextUtils.isEmpty(shareInfo.image)) {
                    // Qzone takes its image as a list of URLs, unlike the single imageUrl string
                    // in the qq case.
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    imageUrls.add(shareInfo.image);
                    params.putStringArrayList("imageUrl", imageUrls);
                }
                tencent.shareToQzone(activity, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {

                    }

                    @Override
                    public void onError(UiError uiError) {
                        
                    }

                    @Override
                    public void onCancel() {
                        
                    }

                    @Override
                    public void onWarning(int i) {

                    }
                });
                break;
            case "weibo":
                try {
                    // Goes through ShareActivity with the SHARE_WEIBO action, where the share
                    // itself runs; a missing class is only logged.
                    Intent intent = new Intent(activity, Class.forName("com.welnelin.android.vendor.share.ShareActivity"));
                    intent.setAction(ShareActivity.SHARE_WEIBO);
                    intent.putExtra("shareData", shareInfo);
                    activity.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case "copy_link":
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardManager != null) {
                        // Copies shareInfo.desc as plain text with no label; a null service or any
                        // failure is skipped without notice.
                        ClipData clipData = ClipData.newPlainText(null, shareInfo.desc);
                        clipboardManager.setPrimaryClip(clipData);
                    }
                } catch (Throwable error) {
                }
                break;
            case "image":
                break;
        }
    }
}
