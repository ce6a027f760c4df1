/*
 * Wraps one WeChat SDK handle for login requests and for sharing images, web pages and
 * mini-program cards. A lazily created instance on the application context registers the app; each
 * send builds a media message, attaches a size-limited thumbnail and sends it. Thumbnails go
 * through bmp2JPGBytes or bmp2Bytes, which recompress at falling quality until the size fits, with
 * 120x120 copies or setThumbImage as fallbacks.
 */
package com.welnelin.android.haoshiqi.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WeChatUtils {
    public IWXAPI wxAPI;
    public static WeChatUtils weChatUtils;

    public WeChatUtils(Context context){
        wxAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Built on first use with the application context, so it holds no activity; later calls return
     * the same object.
     */
    public static WeChatUtils getInstance() {
        if (weChatUtils == null) {
            weChatUtils = new WeChatUtils(DWDApplication.getInstance());
        }
        return weChatUtils;
    }

    /**
     * 显示提示并调转授权
     */
    public void oauth(InstallCallBack installCallBack) {
        oauth(installCallBack, null);
    }

    public boolean isInstalled() {
        return wxAPI.isWXAppInstalled();
    }

    /**
     * When the app is missing, the toast uses the given message or, if that is null or empty, the
     * default string, and nothing is sent. Otherwise the SendAuth request goes out and its reply
     * arrives as a SendAuth.Resp in WXEntryActivity.onResp.
     */
    public void oauth(InstallCallBack installCallBack, String message) {
        if (!isInstalled()) {
            if(TextUtils.isEmpty(message)){
                message = ResourceUtils.getResString(R.string.wechat_not_installed);
            }
            ToastUtils.makeToast(message);
            if(installCallBack != null){
                installCallBack.notInstallCallBack();
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        wxAPI.sendReq(req);
    }

    public void sendShareImageRequest(Bitmap bitmap, String title, String description, boolean isTimeLine){
        if (!isInstalled()) {
            ToastUtils.makeToast(R.string.wechat_not_installed_share);
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());

        // 初始化一个WXImageObject对象
        WXImageObject imageObj = new WXImageObject(bitmap);
        WXMediaMessage mediaMsg = new WXMediaMessage(imageObj);
        mediaMsg.title = title;
        mediaMsg.description = description;
        mediaMsg.mediaObject = imageObj;
        req.message = mediaMsg;
        // Timeline posts show the description in the title slot; chat shares keep both fields.
        if(isTimeLine){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mediaMsg.title = description;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        try {
            // The full image is tried first; empty output or 30720 bytes or more falls back to a
            // 120x120 copy compressed the same way.
            mediaMsg.thumbData = bmp2JPGBytes(bitmap, 30);
            if (mediaMsg.thumbData == null || mediaMsg.thumbData.length <= 0 || mediaMsg.thumbData.length >= 30 * 1024) {
                // 图片缩放
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
                mediaMsg.thumbData = bmp2JPGBytes(thumb, 30);
                if (!thumb.isRecycled()) {
                    thumb.recycle();
                }
            }
            // The caller's bitmap is recycled before the send, so callers must not draw it again.
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
            wxAPI.sendReq(req);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public void sendRequest(Bitmap bitmap, String title, String description, String url, boolean isTimeLine ){
        if (!isInstalled()) {
            ToastUtils.makeToast(R.string. wechat_not_installed_share);
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        WXWebpageObject webpage = new WXWebpageObject(url);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.mediaObject = webpage;
        req.message = msg;
        if(isTimeLine){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            msg.title = description;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // The thumbnail is always a 120x120 copy; if its PNG bytes come out empty or above 30720
        // bytes, setThumbImage gets the bitmap instead.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        msg.thumbData = bmp2Bytes(thumbBmp, 30);
        if(msg.thumbData == null || msg.thumbData.length <= 0 || msg.thumbData.length > 30 * 1024){
            msg.setThumbImage(thumbBmp);
        }
        // createScaledBitmap can return the source itself when no scaling is needed, so the
        // identity check keeps the caller's bitmap alive.
        if(thumbBmp != bitmap && !thumbBmp.isRecycled()){
            thumbBmp.recycle();
        }
        wxAPI.sendReq(req);
    }

    /**
     * Always targets a chat session and, unlike the other senders, does not first check that
     * WeChat is installed.
     */
    public void send2MiniProgram(String webPageUrl, String title, String path, String miniProgramId, Bitmap thumbBmp){
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webPageUrl;
        miniProgram.userName =  miniProgramId;// 小程序原始id
        miniProgram.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;                    // 小程序消息title
        msg.description = title;               // 小程序消息desc
        // getByteCount is the decoded pixel size, not the file size: a 200x200 ARGB_8888 bitmap is
        // 160000 bytes, above 122880, so it takes the JPEG path.
        if(thumbBmp.getByteCount() > 120 * 1024){
            byte[] bytes = bmp2JPGBytes(thumbBmp, 120);
            if(bytes == null || bytes.length <= 0 || bytes.length >= 120 * 1024){
                // When full-size JPEG cannot get under 120 KB, a 120x120 copy is compressed toward
                // 80 KB and the caller's bitmap is recycled.
                Bitmap scaledBmp = Bitmap.createScaledBitmap(thumbBmp, 120, 120, true);
                bytes = bmp2JPGBytes(scaledBmp, 80);
                if(!thumbBmp.isRecycled()){
                    thumbBmp.recycle();
                }
            }
            msg.thumbData = bytes;
        }else{
            msg.setThumbImage(thumbBmp);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage-mini-" + miniProgramId;
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxAPI.sendReq(req);
    }

    /**
     * Compresses to PNG, then recompresses while the size in whole KB (bytes/1024, rounded down)
     * exceeds maxKb, lowering quality by 5 and stopping once it would reach 0. The second loop
     * covers the boundary: exactly maxKb KB, such as 31000 bytes for maxKb 30, drops quality by 2
     * per round. The result can still exceed the limit, and any Throwable yields an empty array,
     * which callers treat as failure.
     */
    public static byte[] bmp2Bytes(Bitmap image, int maxKb) {
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            int quality = 100;
            image.compress(Bitmap.CompressFormat.PNG, quality, os);
            while ( os.toByteArray().length/1024 > maxKb ) {
                quality -= 5;
                if(quality <= 0){
                    break;
                }
                os.reset();
                image.compress(Bitmap.CompressFormat.PNG, quality, os);
            }
            while ( os.toByteArray().length/1024 == maxKb) {
                quality -= 2;
                if(quality <= 0){
                    break;
                }
                os.reset();
                image.compress(Bitmap.CompressFormat.PNG, quality, os);
            }
            return os.toByteArray();
        }catch (Throwable ignored){
            return new byte[0];
        }finally {
            if(os != null){
                try{
                    os.close();
                }catch (IOException ignored2){
                }
            }
        }
    }

    /**
     * Same loops as bmp2Bytes but with JPEG. For maxKb 30: 40000 bytes is 39 KB, so quality goes
     * 95, 90; if 90 gives 31000 bytes (30 KB) the first loop stops and the second tries 88, 86 and
     * on until the output is under 30720 bytes or quality runs out.
     */
    public static byte[] bmp2JPGBytes(Bitmap image, int maxKb) {
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            int quality = 100;
            image.compress(Bitmap.CompressFormat.JPEG, quality, os);
            while ( os.toByteArray().length/1024 > maxKb ) {
                quality -= 5;
                if(quality <= 0){
                    break;
                }
                os.reset();
                image.compress(Bitmap.CompressFormat.JPEG, quality, os);
            }
            while ( os.toByteArray().length/1024 == maxKb) {
                quality -= 2;
                if(quality <= 0){
                    break;
                }
                os.reset();
                image.compress(Bitmap.CompressFormat.JPEG, quality, os);
            }
            return os.toByteArray();
        }catch (Throwable ignored){
            return new byte[0];
        }finally {
            if(os != null){
                try{
                    os.close();
                }catch (IOException ignored2){
                }
            }
        }
    }

    /**
     * Notified by oauth only when WeChat is missing, after the toast.
     */
    public interface InstallCallBack {
        /**
         * 未安装 只做提示
         */
        void notInstallCallBack();
    }
}
