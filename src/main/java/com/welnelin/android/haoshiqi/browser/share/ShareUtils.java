/*
 * Carries out a share for one channel from a ShareBean. showShare first folds that channel's
 * override bean into the main bean with mergeShareData. For WeChat it then loads the image
 * asynchronously and sends a mini-program, image or link request from the load callback. QQ and
 * Qzone go through QQUtils on the top activity, copy_link puts the link on the clipboard, and
 * weibo and image do nothing.
 */
package com.welnelin.android.haoshiqi.browser.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.QQUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.browser.model.ShareBean;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;

public class ShareUtils {

    /**
     * These keys match the Gson names of ShareBean's nested channel beans and the IconItem keys
     * the share dialog sends.
     */
    public static final String KEY_IMAGE = "image";
    public static final String KEY_COPY_LINK = "copy_link";
    public static final String KEY_WECHAT = "weixin";
    public static final String KEY_WECHAT_TIMELINE = "weixin_timeline";
    public static final String KEY_QQ = "qq";
    public static final String KEY_QZONE = "qzone";
    public static final String KEY_WEIBO = "weibo";

    /**
     * Copies each non-null field of addedShareBean onto sourceShareBean in place and returns
     * sourceShareBean; if either bean is null, the source comes back unchanged. type, wakeup, the
     * nested channel beans, shareImageInfo and onlySelectChannel are never copied.
     */
    public static ShareBean mergeShareData(ShareBean addedShareBean, ShareBean sourceShareBean) {
        if (addedShareBean == null || sourceShareBean == null) {
            return sourceShareBean;
        }
        // The null check below copies the title too, so a non-null but empty title from
        // addedShareBean still replaces the source title.
        if (!TextUtils.isEmpty(addedShareBean.title)) {
            sourceShareBean.title = addedShareBean.title;
        }
        if (addedShareBean.url != null) {
            sourceShareBean.url = addedShareBean.url;
        }
        if (addedShareBean.title != null) {
            sourceShareBean.title = addedShareBean.title;
        }
        if (addedShareBean.desc != null) {
            sourceShareBean.desc = addedShareBean.desc;
        }
        if (addedShareBean.link != null) {
            sourceShareBean.link = addedShareBean.link;
        }
        if (addedShareBean.image != null) {
            sourceShareBean.image = addedShareBean.image;
        }
        if (addedShareBean.shareType != null) {
            sourceShareBean.shareType = addedShareBean.shareType;
        }
        if (addedShareBean.bitmap != null) {
            sourceShareBean.bitmap = addedShareBean.bitmap;
        }
        if (addedShareBean.userName != null) {
            sourceShareBean.userName = addedShareBean.userName;
        }
        if (addedShareBean.path != null) {
            sourceShareBean.path = addedShareBean.path;
        }
        return sourceShareBean;
    }

    /**
     * Merging writes into shareBean itself, so a channel's overrides stay in the bean for any
     * later share of the same object.
     */
    public static void showShare(Context context, ShareBean shareBean, String channel) {
        if (shareBean == null) {
            return;
        }
        switch (channel) {
            case KEY_WECHAT:
                if (shareBean.weixin != null) {
                    mergeShareData(shareBean.weixin, shareBean);
                }
                // The mini-program path sends link, title, path and userName with the loaded
                // bitmap; a failed image load shows a toast and sends nothing.
                if ("mini".equals(shareBean.shareType)) {
                    ImageUtils.getInstance().loadImage(shareBean.image, new ImageUtils.LoadCallBack() {

                        @Override
                        public void onFail() {
                            ToastUtils.makeToast("获取分享图片失败");
                        }

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            WeChatUtils.getInstance().send2MiniProgram(shareBean.link, shareBean.title, shareBean.path, shareBean.userName, bitmap);
                        }
                    });
                } else if ("image".equals(shareBean.shareType)) {
                    ImageUtils.getInstance().loadImage(shareBean.image, new ImageUtils.LoadCallBack() {
                        // In the other WeChat branches a failed image load sends nothing and shows
                        // no message.
                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // The final argument is false here and true in the timeline branch; it
                            // is the only argument that tells the two WeChat targets apart.
                            WeChatUtils.getInstance().sendShareImageRequest(bitmap, shareBean.title, shareBean.desc, false);
                        }
                    });
                } else {
                    ImageUtils.getInstance().loadImage(shareBean.image, new ImageUtils.LoadCallBack() {
                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            WeChatUtils.getInstance().sendRequest(bitmap, shareBean.title, shareBean.desc,
                                    shareBean.link, false);
                        }
                    });
                }
                break;
            case KEY_WECHAT_TIMELINE:
                if (shareBean.weixinTimeline != null) {
                    mergeShareData(shareBean.weixinTimeline, shareBean);
                }
                // The timeline has no mini-program branch, so a "mini" shareType falls into the
                // link request below.
                if ("image".equals(shareBean.shareType)) {
                    // A bitmap already in the bean is sent directly, skipping the asynchronous
                    // image load.
                    if (shareBean.bitmap != null) {
                        WeChatUtils.getInstance().sendShareImageRequest(shareBean.bitmap, shareBean.title, shareBean.desc, true);
                    } else {
                        ImageUtils.getInstance().loadImage(shareBean.image, new ImageUtils.LoadCallBack() {
                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                WeChatUtils.getInstance().sendShareImageRequest(bitmap, shareBean.title, shareBean.desc, true);
                            }
                        });
                    }
                } else {
                    ImageUtils.getInstance().loadImage(shareBean.image, new ImageUtils.LoadCallBack() {
                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            WeChatUtils.getInstance().sendRequest(bitmap, shareBean.title, shareBean.desc,
                                    shareBean.link, true);
                        }
                    });
                }
                break;
            case KEY_QQ:
                if (shareBean.qq != null) {
                    mergeShareData(shareBean.qq, shareBean);
                }
                // Qzone repeats this exact call, so the two channels differ only in which override
                // bean was merged first.
                QQUtils.newInstance(DWDApplication.getInstance())
                        .share(DWDApplication.getInstance().getTopActivity(), shareBean.title, shareBean.desc, shareBean.link, shareBean.image);
                break;
            case KEY_WEIBO:
                break;
            case KEY_QZONE:
                if (shareBean.qzone != null) {
                    mergeShareData(shareBean.qzone, shareBean);
                }
                QQUtils.newInstance(DWDApplication.getInstance())
                        .share(DWDApplication.getInstance().getTopActivity(), shareBean.title, shareBean.desc, shareBean.link, shareBean.image);
                break;
            // Needs a non-null context, and any error from the clipboard step is caught and
            // dropped, so the share then silently does nothing.
            case KEY_COPY_LINK:
                if (context != null) {
                    try {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cmb != null) {
                            cmb.setPrimaryClip(ClipData.newPlainText(null, shareBean.link));
                            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Throwable e) {

                    }
                }
                break;
            case KEY_IMAGE:
                break;
            default:
                break;
        }
    }

}
