/*
 * Builds Weibo share messages from a ShareInfo, sends them through the Weibo SDK, and turns the
 * outcome into a toast followed by closing the host activity. The constructor registers the app
 * first, so wbApi is ready before shareWithBitmapLoad or shareMessage run. shareWithBitmapLoad
 * picks a thumbnail source and hands the bitmap to shareMessage, which fills a WeiboMultiMessage
 * for the "web", "text" or "image" type and sends it. The host activity must pass its result
 * intents to onActivityResult or handleWeiboResponse; both feed the same ResponseListener.
 */
package com.welnelin.android.vendor.share.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.welnelin.android.vendor.RpcEngine;
import com.welnelin.android.vendor.auth.AuthConst;
import com.welnelin.android.vendor.share.model.ShareInfo;
import com.welnelin.android.vendor.share.util.BitmapUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class SinaShareHelper {

    public Activity activity;
    public IWBAPI wbApi;
    public ShareInfo shareInfo;
    /**
     * One listener instance serves both result entry points, so every outcome goes through the
     * same toast-and-finish handling.
     */
    public ResponseListener responseListener = new ResponseListener();

    public SinaShareHelper(Activity activity, ShareInfo shareInfo){
        this.activity = activity;
        this.shareInfo = shareInfo;
        // The AuthInfo is built from the AuthConst app key, redirect URL and scope, and
        // registerApp runs here, before any share call can reach wbApi.
        AuthInfo authInfo = new AuthInfo(activity, AuthConst.SINA_APP_KEY, AuthConst.SINA_REDIRECT_URL, AuthConst.SINA_SCOPE);
        wbApi = WBAPIFactory.createWBAPI(activity);
        wbApi.registerApp(activity, authInfo);
    }

    /**
     * Each of the three callbacks shows a toast and then finishes the activity, so the share
     * screen closes whether the share succeeded, was cancelled or failed.
     */
    public class ResponseListener implements WbShareCallback{
        @Override
        public void onComplete() {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
            activity.finish();
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_LONG).show();
            activity.finish();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(activity, "分享错误", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    /**
     * requestCode and resultCode are not checked; any result intent is handed to the SDK, which
     * decides whether it is a share response.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(wbApi != null){
            wbApi.doResultIntent(data, responseListener);
        }
    }


    /**
     * Sources are tried in a fixed order: the in-memory bitmap, then a file at diskPath that
     * exists, then downloading the image URL, and finally the resource resId. For example, with
     * bitmap null, diskPath pointing at a missing file and image set, the download branch runs.
     */
    public void shareWithBitmapLoad(final String type){
        Bitmap bitmap = null;
        try {
            if(shareInfo.bitmap != null) {
                bitmap = BitmapUtils.scaleBitmap(shareInfo.bitmap, 300);
            }else if(!TextUtils.isEmpty(shareInfo.diskPath) && new File(shareInfo.diskPath).exists()){
                bitmap = BitmapFactory.decodeFile(shareInfo.diskPath);
                bitmap = BitmapUtils.scaleBitmap(bitmap, 300);
            }else if(!TextUtils.isEmpty(shareInfo.image)){
                // This path shares asynchronously and returns at once. The downloaded bitmap is
                // also stored in shareInfo.bitmap, so the "image" case of shareMessage can attach
                // it; a null result still gets a resource thumbnail inside shareMessage.
                RpcEngine.loadBitmapAsync(shareInfo.image, 300, new RpcEngine.OnBitmapDownloadedListener() {
                    @Override
                    public void onBitmapDownloaded(int key, Bitmap bitmap) {
                        shareInfo.bitmap = bitmap;
                        shareMessage(type, shareInfo.bitmap);
                    }
                });
                return;
            }

            // A null bitmap here, for example when decodeFile cannot decode the file, is turned
            // into an exception so the catch block below uses the resId image instead.
            if(bitmap == null){
                throw new Exception("use default resource");
            }
            shareMessage(type, bitmap);

        } catch (Throwable e) {
            // If the resource fallback also throws, the error is only printed: nothing is shared,
            // no listener callback fires and the activity stays open.
            try {
                Bitmap bp = BitmapFactory.decodeResource(activity.getResources(), shareInfo.resId);
                bp = BitmapUtils.scaleBitmap(bp, 300);
                shareMessage(type, bp);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * The thumbnail bytes come from the given bitmap or, when it is null, from the resId resource.
     * They are used only by the "web" case; "text" and "image" ignore them.
     */
    public void shareMessage(String type, Bitmap bitmap){
        Bitmap tmp = bitmap;
        if(tmp == null) {
            tmp = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(), shareInfo.resId);
            tmp = BitmapUtils.scaleBitmap(tmp, 300);
        }
        byte[] thumbData = BitmapUtils.bitmapToBytes(tmp, 32);
        // An empty or null byte array from bitmapToBytes triggers a second attempt with the resId
        // image.
        if(thumbData == null || thumbData.length <= 0){
            Bitmap bp = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(), shareInfo.resId);
            bp = BitmapUtils.scaleBitmap(bp, 300);
            thumbData = BitmapUtils.bitmapToBytes(bp, 32);
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // A type string that matches no case leaves the message without content, but it is still
        // passed to the SDK at the end.
        switch (type) {
            case "web": {
                WebpageObject webpageObject = new WebpageObject();
                // A fresh random identify value is generated on every share, so two shares of the
                // same page never share an id.
                webpageObject.identify = UUID.randomUUID().toString();
                webpageObject.title = shareInfo.title;
                webpageObject.description = shareInfo.desc;
                webpageObject.thumbData = thumbData;
                webpageObject.actionUrl = shareInfo.target;
                webpageObject.defaultText = shareInfo.title;
                weiboMessage.mediaObject = webpageObject;
                break;
            }
            case "text":
                TextObject textObject = new TextObject();
                textObject.text = shareInfo.title;
                weiboMessage.textObject = textObject;
                break;
            case "image":
                try{
                    // A non-empty diskImageList wins over diskPath. If diskPath is non-null but
                    // empty and the list is null or empty, the imageList is set with no entries.
                    if(shareInfo.diskPath != null || shareInfo.diskImageList != null){
                        MultiImageObject multiImageObject = new MultiImageObject();
                        ArrayList<Uri> imagePaths = new ArrayList<>();
                        if(shareInfo.diskImageList != null && !shareInfo.diskImageList.isEmpty()){
                            for(String path : shareInfo.diskImageList){
                                imagePaths.add(Uri.fromFile(new File(path)));
                            }
                        }else if(!TextUtils.isEmpty(shareInfo.diskPath)){
                            imagePaths.add(Uri.fromFile(new File(shareInfo.diskPath)));
                        }
                        multiImageObject.imageList = imagePaths;
                        weiboMessage.multiImageObject = multiImageObject;
                    }else if(shareInfo.bitmap != null){
                        // The exception only jumps into the catch block, which attaches the
                        // in-memory bitmap as a single ImageObject; that catch also handles any
                        // failure while building the file URIs.
                        throw new IllegalArgumentException("");
                    }
                }catch (Throwable e){
                    if(shareInfo.bitmap != null) {
                        ImageObject imageObject = new ImageObject();
                        imageObject.setImageData(shareInfo.bitmap);
                        weiboMessage.imageObject = imageObject;
                    }
                }
                break;
        }
        wbApi.shareMessage(weiboMessage, false);
    }


    /**
     * Does the same dispatch as onActivityResult, for callers that hold only the intent and no
     * request or result codes.
     */
    public void handleWeiboResponse(Intent intent){
        if(wbApi != null){
            wbApi.doResultIntent(intent, responseListener);
        }
    }

}
