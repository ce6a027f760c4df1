/*
 * Shows a bottom share sheet and sends the chosen content to WeChat or QQ. Each of the three
 * public sheet builders fills a row with the channels from ShareModel.getShareModels(). A tap
 * closes the sheet and, based on umengEventType, calls a detailShareTo or zhuantiListShareTo
 * overload. Those log an analytics event and then either load the thumbnail as a Bitmap through
 * ImageUtils and pass it to WeChatUtils, or give the thumbnail value unchanged to QQUtils. A
 * ShareMsg payload sends one message whichever channel is picked, while a ShareInfo payload holds
 * a separate message per channel; shareTo is a separate path for coupon invites that keeps no
 * dialog.
 */
package com.welnelin.android.haoshiqi.product.batch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.QQUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomDialog;
import com.welnelin.android.haoshiqi.model.ShareInfo;
import com.welnelin.android.haoshiqi.model.ShareModel;
import com.welnelin.android.haoshiqi.model.ShareMsg;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;

import java.util.ArrayList;

public class ShareUtils {
    private static final String TAG = ShareUtils.class.getSimpleName();

    /**
     * Values for umengEventType. The sheet handlers compare only against DETAIL_EVENT, so any
     * other value, not just ZHUANTILIST_EVENT, routes to zhuantiListShareTo.
     */
    public static final int DETAIL_EVENT = 0;
    public static final int ZHUANTILIST_EVENT = 1;

    /**
     * Sheet whose items all send the same shareMsg; shareMsg and sourcePage are read only when a
     * channel is tapped, not while the sheet is built.
     */
    public static void shareWithMsg(final Context context, final ShareMsg shareMsg, final String sourcePage, final int umengEventType) {
        final CustomDialog dialog = new CustomDialog(context);
        // Tapping outside dismisses the sheet, and BOTTOM gravity pins it to the bottom edge of
        // the screen.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);

        // Android requires window features to be requested before content is set, so this call has
        // to come ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-width, content-high layout, so the sheet is as tall as the channel row plus the
        // cancel button.
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

        // Closes the sheet without sharing or logging anything.
        TextView tvCance = dialog.findViewById(R.id.tv_cancel);
        tvCance.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                dialog.cancel();
            }
        });

        LinearLayout layoutShare = dialog.findViewById(R.id.layout_share);
        ArrayList<ShareModel> shareModelList = ShareModel.getShareModels();
        // Weight 1 on every item splits the spare space in layout_share evenly. For example, with
        // three channels each item gets one third of the leftover room.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        for (int i = 0; i < shareModelList.size(); i++) {
            final ShareModel shareModel = shareModelList.get(i);
            // Inflated with a null parent, so the item's own root layout attributes are dropped;
            // the params given to addView decide its size.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_share, null);
            ImageView imgIcon = itemView.findViewById(R.id.img_icon);
            TextView tvName = itemView.findViewById(R.id.tv_name);
            imgIcon.setImageResource(shareModel.imgResId);
            // CENTER draws the icon at its own size in the middle of the view, without scaling it.
            imgIcon.setScaleType(ImageView.ScaleType.CENTER);
            tvName.setText(shareModel.name);
            layoutShare.addView(itemView, params);

            itemView.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    // The sheet closes before dispatch, so it disappears even when the share then
                    // sends nothing, such as when the thumbnail fails to load.
                    dialog.cancel();
                    if (umengEventType == DETAIL_EVENT) {
                        detailShareTo(shareModel, shareMsg, sourcePage);
                    } else {
                        zhuantiListShareTo(shareModel, shareMsg, sourcePage);
                    }
                }
            });
        }
    }

    /**
     * Same sheet as shareWithMsg, but the ShareInfo overloads are called, so each channel reads
     * its own message from shareInfo. shareInfo is first read when an item is tapped.
     */
    public static void shareWithInfo(final Context context, final ShareInfo shareInfo, final String sourcePage, final int umengEventType) {
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

        TextView tvCance = dialog.findViewById(R.id.tv_cancel);
        tvCance.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                dialog.cancel();
            }
        });

        LinearLayout layoutShare = dialog.findViewById(R.id.layout_share);
        ArrayList<ShareModel> shareModelList = ShareModel.getShareModels();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        for (int i = 0; i < shareModelList.size(); i++) {
            final ShareModel shareModel = shareModelList.get(i);
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_share, null);
            ImageView imgIcon = itemView.findViewById(R.id.img_icon);
            TextView tvName = itemView.findViewById(R.id.tv_name);
            imgIcon.setImageResource(shareModel.imgResId);
            imgIcon.setScaleType(ImageView.ScaleType.CENTER);
            tvName.setText(shareModel.name);
            layoutShare.addView(itemView, params);

            itemView.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    dialog.cancel();
                    if (umengEventType == DETAIL_EVENT) {
                        detailShareTo(shareModel, shareInfo, sourcePage);
                    } else {
                        zhuantiListShareTo(shareModel, shareInfo, sourcePage);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when shareInfo is null. Otherwise shows a themed plain Dialog whose layout adds
     * the tip text above the channel row.
     */
    public static void shareWithTip(final Context context, final ShareInfo shareInfo, String tip, final String sourcePage, final int umengEventType) {
        if (shareInfo != null) {
            final Dialog dialog = new Dialog(context, R.style.base_dialog_theme);
            dialog.setCanceledOnTouchOutside(true);
            View view = LayoutInflater.from(context).inflate(R.layout.popup_share_tip, null);

            TextView tvTip = view.findViewById(R.id.tv_tip);
            // The tip is set on the inflated view before it becomes the dialog content, so it is
            // shown from the first frame.
            tvTip.setText(tip);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.PopupAnimation);
            // The window attributes are changed and written back with setAttributes before show().
            // Height is screen height minus status bar height, for example 1920 − 72 = 1848, so
            // the dialog covers the area below the status bar.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = PhoneUtils.getPhoneHeight(context) - PhoneUtils.getStatusBarHeight(context);
            layoutParams.width = PhoneUtils.getPhoneWidth(context);
            window.setAttributes(layoutParams);
            dialog.show();

            TextView tvCance = dialog.findViewById(R.id.tv_cancel);
            tvCance.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    dialog.cancel();
                }
            });

            LinearLayout layoutShare = dialog.findViewById(R.id.layout_share);
            ArrayList<ShareModel> shareModelList = ShareModel.getShareModels();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            for (int i = 0; i < shareModelList.size(); i++) {
                final ShareModel shareModel = shareModelList.get(i);
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_share, null);
                ImageView imgIcon = itemView.findViewById(R.id.img_icon);
                TextView tvName = itemView.findViewById(R.id.tv_name);
                imgIcon.setImageResource(shareModel.imgResId);
                imgIcon.setScaleType(ImageView.ScaleType.CENTER);
                tvName.setText(shareModel.name);
                layoutShare.addView(itemView, params);

                itemView.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View view) {
                        dialog.cancel();
                        if (umengEventType == DETAIL_EVENT) {
                            detailShareTo(shareModel, shareInfo, sourcePage);
                        } else {
                            zhuantiListShareTo(shareModel, shareInfo, sourcePage);
                        }
                    }
                });
            }
        }
    }

    /**
     * Channel dispatch for list pages. The event label is shareModel.name, while detailShareTo
     * logs a fixed label per channel.
     */
    private static void zhuantiListShareTo(final ShareModel shareModel, final ShareInfo shareInfo, String sourcePage) {
        // Each channel reads its own ShareMsg from shareInfo (wechat, firendsZone, mobileQQ). The
        // WeChat field for the tapped channel must be non-null, or the tap throws here; a null
        // mobileQQ skips the QQ share.
        switch (shareModel.type) {
            case WECHAT:
                // The event is logged before any content is read, so it is recorded even when the
                // share later sends nothing.
                UMengEventUtils.h5ZhuantiListShare("", shareModel.name, sourcePage);
                final ShareMsg shareWeChat = shareInfo.wechat;
                // The thumbnail loads asynchronously and WeChat is only called from onSuccess; the
                // empty onFail means a failed load ends the share silently.
                ImageUtils.getInstance().loadImage(shareWeChat.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // isMini picks a mini-program share built from link, pagePath and
                        // userName. Otherwise a regular share is sent with a final flag of false,
                        // which is the only difference from the WECHAT_GROUP call.
                        if (shareWeChat.isMini) {
                            WeChatUtils.getInstance().send2MiniProgram(shareWeChat.link, shareWeChat.title, shareWeChat.pagePath, shareWeChat.userName, bitmap);
                        } else {
                            WeChatUtils.getInstance().sendRequest(bitmap, shareWeChat.title, shareWeChat.content, shareWeChat.link, false);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;

            case WECHAT_GROUP:
                UMengEventUtils.h5ZhuantiListShare("", shareModel.name, sourcePage);
                // The firendsZone message ignores isMini and always goes through sendRequest with
                // the flag set to true.
                final ShareMsg shareFirendZone = shareInfo.firendsZone;
                ImageUtils.getInstance().loadImage(shareFirendZone.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        WeChatUtils.getInstance().sendRequest(bitmap, shareFirendZone.title, shareFirendZone.content, shareFirendZone.link, true);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;

            case QQ:
                UMengEventUtils.h5ZhuantiListShare("", shareModel.name, sourcePage);
                ShareMsg shareQQ = shareInfo.mobileQQ;
                // Returns after the event is already logged, so a missing QQ message still counts
                // as a share event.
                if (shareQQ == null) {
                    return;
                }
                // QQUtils is built from the application context but shares from the top activity.
                // The thumbnail value is passed as stored, without the Bitmap loading the WeChat
                // branches do.
                QQUtils.newInstance(DWDApplication.getInstance()).share(DWDApplication.getInstance().getTopActivity(), shareQQ.title, shareQQ.content, shareQQ.link, shareQQ.thumbnail);
                break;

            // Channel types other than these three log nothing and send nothing.
            default:
                break;
        }
    }

    /**
     * Same dispatch as the ShareInfo overload, but one shareMsg serves every channel. WECHAT_GROUP
     * ignores isMini, and QQ has no null check, so shareMsg must be non-null for every branch.
     */
    private static void zhuantiListShareTo(final ShareModel shareModel, final ShareMsg shareMsg, String sourcePage) {
        switch (shareModel.type) {
            case WECHAT:
                UMengEventUtils.h5ZhuantiListShare("", shareModel.name, sourcePage);
                // The Bitmap reaches WeChat only through onSuccess; a failed load sends nothing.
                ImageUtils.getInstance().loadImage(shareMsg.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // A mini-program share needs link, pagePath and userName on the message; a
                        // regular share uses content instead.
                        if (shareMsg.isMini) {
                            WeChatUtils.getInstance().send2MiniProgram(shareMsg.link, shareMsg.title, shareMsg.pagePath, shareMsg.userName, bitmap);
                        } else {
                            WeChatUtils.getInstance().sendRequest(bitmap, shareMsg.title, shareMsg.content, shareMsg.link, false);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;

            case WECHAT_GROUP:
                UMengEventUtils.h5ZhuantiListShare("", shareModel.name, sourcePage);
                ImageUtils.getInstance().loadImage(shareMsg.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        WeChatUtils.getInstance().sendRequest(bitmap, shareMsg.title, shareMsg.content, shareMsg.link, true);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;

            case QQ:
                UMengEventUtils.h5ZhuantiListShare("", shareModel.name, sourcePage);
                // The thumbnail goes to QQ exactly as stored in shareMsg.
                QQUtils.newInstance(DWDApplication.getInstance()).share(DWDApplication.getInstance().getTopActivity(), shareMsg.title, shareMsg.content, shareMsg.link, shareMsg.thumbnail);
                break;

            default:
                break;
        }
    }

    /**
     * Public, so it can be called without a sheet. It logs a fixed label for each channel instead
     * of the model name and sends one shareMsg to whichever channel is chosen.
     */
    public static void detailShareTo(final ShareModel shareModel, final ShareMsg shareMsg, String sourcePage) {
        switch (shareModel.type) {
            case WECHAT:
                UMengEventUtils.detailShare("", "微信好友", sourcePage);
                // Asynchronous load; WeChat is called only from onSuccess.
                ImageUtils.getInstance().loadImage(shareMsg.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // isMini switches between a mini-program share and a regular share sent
                        // with the flag false.
                        if (shareMsg.isMini) {
                            WeChatUtils.getInstance().send2MiniProgram(shareMsg.link, shareMsg.title, shareMsg.pagePath, shareMsg.userName, bitmap);
                        } else {
                            WeChatUtils.getInstance().sendRequest(bitmap, shareMsg.title, shareMsg.content, shareMsg.link, false);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;

            case WECHAT_GROUP:
                UMengEventUtils.detailShare("", "微信朋友圈", sourcePage);
                // Always a regular share with the flag true; isMini is not checked for this
                // channel.
                ImageUtils.getInstance().loadImage(shareMsg.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        WeChatUtils.getInstance().sendRequest(bitmap, shareMsg.title, shareMsg.content, shareMsg.link, true);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;

            case QQ:
                UMengEventUtils.detailShare("", "QQ", sourcePage);
                // The thumbnail is passed to QQ without being loaded into a Bitmap.
                QQUtils.newInstance(DWDApplication.getInstance()).share(DWDApplication.getInstance().getTopActivity(), shareMsg.title, shareMsg.content, shareMsg.link, shareMsg.thumbnail);
                break;

            default:
                break;
        }
    }

    /**
     * Detail-page dispatch for per-channel messages. It reads wechat, firendsZone or mobileQQ from
     * shareInfo, matching the list-page overload except for the fixed event labels.
     */
    private static void detailShareTo(final ShareModel shareModel, final ShareInfo shareInfo, String sourcePage) {
        switch (shareModel.type) {
            case WECHAT:
                UMengEventUtils.detailShare("", "微信好友", sourcePage);
                final ShareMsg shareWeChat = shareInfo.wechat;
                ImageUtils.getInstance().loadImage(shareWeChat.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Only the wechat message is checked for isMini; the firendsZone branch
                        // below always sends a regular share.
                        if (shareWeChat.isMini) {
                            WeChatUtils.getInstance().send2MiniProgram(shareWeChat.link, shareWeChat.title, shareWeChat.pagePath, shareWeChat.userName, bitmap);
                        } else {
                            WeChatUtils.getInstance().sendRequest(bitmap, shareWeChat.title, shareWeChat.content, shareWeChat.link, false);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;

            case WECHAT_GROUP:
                UMengEventUtils.detailShare("", "微信朋友圈", sourcePage);
                final ShareMsg shareFirendZone = shareInfo.firendsZone;
                ImageUtils.getInstance().loadImage(shareFirendZone.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        WeChatUtils.getInstance().sendRequest(bitmap, shareFirendZone.title, shareFirendZone.content, shareFirendZone.link, true);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;

            case QQ:
                UMengEventUtils.detailShare("", "QQ", sourcePage);
                ShareMsg shareQQ = shareInfo.mobileQQ;
                // A null mobileQQ ends the share after the event is logged.
                if (shareQQ == null) {
                    return;
                }
                QQUtils.newInstance(DWDApplication.getInstance()).share(DWDApplication.getInstance().getTopActivity(), shareQQ.title, shareQQ.content, shareQQ.link, shareQQ.thumbnail);
                break;

            default:
                break;
        }
    }

    /**
     * Coupon-invite share. The message comes from shareModel.shareZone rather than a parameter,
     * and the event carries only a fixed channel label with no source page.
     */
    public static void shareTo(final ShareModel shareModel) {
        final ShareMsg shareMsg = shareModel.shareZone;
        switch (shareModel.type) {
            case WECHAT:
                UMengEventUtils.couponInvite("", "微信好友");
                // isMini is not checked here, so the WeChat channel always sends a regular share
                // with the flag false.
                ImageUtils.getInstance().loadImage(shareMsg.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        WeChatUtils.getInstance().sendRequest(bitmap, shareMsg.title, shareMsg.content, shareMsg.link, false);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;

            case WECHAT_GROUP:
                UMengEventUtils.couponInvite("", "微信朋友圈");
                // Same message as the WECHAT branch; only the true flag differs.
                ImageUtils.getInstance().loadImage(shareMsg.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        WeChatUtils.getInstance().sendRequest(bitmap, shareMsg.title, shareMsg.content, shareMsg.link, true);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;

            case QQ:
                UMengEventUtils.couponInvite("", "QQ");
                // QQ receives the shareZone fields directly, with the thumbnail passed as stored.
                QQUtils.newInstance(DWDApplication.getInstance()).share(DWDApplication.getInstance().getTopActivity(), shareMsg.title, shareMsg.content, shareMsg.link, shareMsg.thumbnail);
                break;

            default:
                break;
        }
    }
}
