/*
 * Shares a title, link, summary and optional image to QQ friends or Qzone through the Tencent SDK.
 * The constructor creates the Tencent instance for the given appId, and share picks the target.
 * Each share method builds its Bundle on the calling thread, then posts the SDK call through
 * RpcEngine.runOnMainThread. Before sending, that posted code checks isSupportSSOLogin; when it
 * fails, a toast is shown and the activity is finished instead. SDK results go to the
 * BaseUiListener supplied by ShareActivity.
 */
package com.welnelin.android.vendor.share.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.welnelin.android.vendor.RpcEngine;
import com.welnelin.android.vendor.share.ShareActivity;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class TencentShareHelper {
    public Tencent tencent;
    public Activity activity;
    /**
     * Only shareToQZone reads this value; it defaults to 0 and callers may change it before
     * sharing. shareToQQ always sends 1 instead.
     */
    public int reqType = 0;
    public ShareActivity.BaseUiListener listener;

    public TencentShareHelper(Activity activity, String appId, ShareActivity.BaseUiListener listener){
        this.activity = activity;
        this.listener = listener;
        tencent = Tencent.createInstance(appId, this.activity);
    }

    /**
     * 分享到QQ空间和QQ好友
     * */
    public void share(boolean isQzone, String title, String target, String desc, String image){
        if(isQzone){
            shareToQZone(title, target, desc, image);
        }else{
            shareToQQ(title, target, desc, image);
        }
    }

    /**
     * 分享到Q空间
     * */
    public void shareToQZone(String title, String target, String desc, String image){
        final Bundle params = new Bundle();
        params.putInt("req_type", reqType);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", target);
        // Qzone takes a list of image URLs, so a single non-empty image becomes a one-element
        // list; an empty or null image leaves the key out.
        if(!TextUtils.isEmpty(image)) {
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(image);
            params.putStringArrayList("imageUrl", imageUrls);
        }
        // params is final so the posted Runnable can capture it; tencent and activity are read
        // when the Runnable runs, not when it is posted.
        RpcEngine.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    // Any Throwable from the check or the SDK call is swallowed, and in that case
                    // the listener receives no callback.
                    try {
                        //检测腾讯应用, 没有QQ应用不跳转
                        if (activity != null && !tencent.isSupportSSOLogin(activity)) {
                            Toast.makeText(activity, "未安装应用或版本太低", Toast.LENGTH_SHORT).show();
                            activity.finish();
                            return;
                        }
                        tencent.shareToQzone(activity, params, listener);
                    } catch (Throwable e) {
                    }
                }
            }
        });
    }

    /**
     * 分享到QQ好友
     * */
    public void shareToQQ(String title, String target, String desc, String image){
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", target);
        params.putString("summary",  desc);
        // Unlike Qzone, the QQ target takes imageUrl as one string and not as a list.
        if(!TextUtils.isEmpty(image)) {
            params.putString("imageUrl", image);
        }
        // The app label is sent as appName; if the lookup throws, an empty string is sent.
        String appName = "";
        try {
            appName = activity.getPackageManager()
                    .getApplicationLabel(activity.getApplicationInfo()).toString();
        }catch (Throwable ignore){

        }

        params.putString("appName", appName);
        params.putInt("req_type", 1);
        RpcEngine.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    try {
                        //检测腾讯应用, 没有QQ应用不跳转
                        if (activity != null && !tencent.isSupportSSOLogin(activity)) {
                            Toast.makeText(activity, "未安装应用或版本太低", Toast.LENGTH_SHORT).show();
                            activity.finish();
                            return;
                        }
                        tencent.shareToQQ(activity, params, listener);
                    } catch (Throwable e) {
                    }
                }
            }
        });

    }



}
