/*
 * Shows share pickers and sends share content to WeChat or QQ. shareWithTip builds a bottom dialog
 * with one item per ShareModel; a tap closes the dialog and hands the chosen model and the
 * ShareInfo to detailShareTo or zhuantiListShareTo according to the event type. Those two pick the
 * per-channel ShareMsg out of ShareInfo, while shareTo reads the message carried on the model
 * itself. WeChat shares wait for the thumbnail bitmap to load before sending, and QQ shares pass
 * the thumbnail reference straight through. setinfo stores an id and type in static fields shared
 * by every caller.
 */
package com.welnelin.android.haoshiqi.product.batch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.welnelin.android.haoshiqi.browser.share.ShareBottomSheetDialog;
import com.welnelin.android.haoshiqi.model.ShareInfo;
import com.welnelin.android.haoshiqi.model.ShareModel;
import com.welnelin.android.haoshiqi.model.ShareMsg;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;

import java.util.ArrayList;

public class DWDShareUtils {

    public static final int DETAIL_EVENT=0;//详情分享
    public static final int ZHUANTILIST_EVENT=1;//专题列表分享

    /**
     * Static, so one value is shared by all callers and kept until setinfo is called again.
     */
    public static int mBizId;
    public static int mBizType;

    /**
     * Overwrites both static fields at once; a later call replaces values from an earlier one.
     */
    public static void setinfo(int id , int type) {
        mBizId = id;
        mBizType = type;
    }

    /**
     * Returns without showing anything when shareInfo is null. The dialog is shown before its
     * cancel button and share items are wired, and those views are looked up through the dialog.
     */
    public static void shareWithTip(final Context context, final ShareInfo shareInfo, final String shareTip, final String sourcePage, final int umengEventType) {
        if (shareInfo == null)
            return;
        final Dialog shareDialog = new Dialog(context, R.style.base_dialog_theme);
        shareDialog.setCanceledOnTouchOutside(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_share_tip, null);
        TextView tipTv = contentView.findViewById(R.id.tv_tip);
        tipTv.setText(shareTip);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(contentView);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Screen height minus status bar, so the bottom-aligned window fills everything below the
        // status bar; for example a 2340 px screen with an 80 px status bar gives 2260 px.
        lp.height = PhoneUtils.getPhoneHeight(context) - PhoneUtils.getStatusBarHeight(context);
        lp.width = PhoneUtils.getPhoneWidth(context);
        window.setAttributes(lp);
        shareDialog.show();
        // Cancel only closes the dialog; nothing is shared.
        shareDialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                shareDialog.cancel();
            }
        });
        LinearLayout shareLayout = shareDialog.findViewById(R.id.layout_share);
        final ArrayList<ShareModel> shareModels = ShareModel.getShareModels();

        // One params object with weight 1 is reused for every item, so the items split the row
        // width evenly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        // Items appear in the order getShareModels returns them, one per model.
        for (int i = 0; i < shareModels.size(); i++) {
            final ShareModel shareModel = shareModels.get(i);
            final View itemView = LayoutInflater.from(context).inflate(R.layout.item_share, null);
            ImageView img = itemView.findViewById(R.id.img_icon);
            TextView tvName = itemView.findViewById(R.id.tv_name);
            img.setImageResource(shareModel.imgResId);
            img.setScaleType(ImageView.ScaleType.CENTER);
            tvName.setText(shareModel.name);
            shareLayout.addView(itemView, layoutParams);
            itemView.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    // The dialog is closed before sharing starts, so it is gone even when the
                    // share call returns early.
                    shareDialog.cancel();
                    // Only DETAIL_EVENT goes to detailShareTo; ZHUANTILIST_EVENT and any other
                    // value go to zhuantiListShareTo.
                    if (umengEventType == DETAIL_EVENT) {
                        detailShareTo(shareModel, shareInfo, sourcePage);
                    } else {
                        zhuantiListShareTo(shareModel, shareInfo, sourcePage);
                    }
                }
            });
        }
    }

    // 分享
    public static void showShare(Context context, ShareInfo shareInfo, String sourcePage, final int umengEventType) {
        // A null shareInfo shows no dialog.
        if (shareInfo == null)
            return;
        final ShareBottomSheetDialog dialog = new ShareBottomSheetDialog(context);
        dialog.setOnItemClickListener(new ShareBottomSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(String source, ShareBottomSheetDialog.IconItem iconItem) {
                switch (source) {
                    case "weixin":
                        break;
                    case "weixin_timeline":
                        break;
                    case "qq":
                        break;
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
        // Converts shareInfo to the bean the bottom sheet takes before showing it.
        dialog.showShare(shareInfo.toShareBean(), "weixin,qq");
    }

    /**
     * Shares the message held in model.shareZone for whichever channel the model names, instead of
     * a per-channel message from a ShareInfo.
     */
    public static void shareTo(final ShareModel model) {
        final ShareMsg shareZone = model.shareZone;
        switch (model.type) {
            case WECHAT:
                // The WeChat request is sent from onSuccess, so it waits for the thumbnail to
                // load; if loading fails nothing is sent.
                ImageUtils.getInstance().loadImage(shareZone.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bmp) {
                        // The final flag is false here and true in the WECHAT_GROUP branch; it is
                        // the only difference between the two requests.
                        WeChatUtils.getInstance().sendRequest(bmp, shareZone.title, shareZone.content, shareZone.link, false);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
            case WECHAT_GROUP:
                ImageUtils.getInstance().loadImage(shareZone.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bmp) {
                        WeChatUtils.getInstance().sendRequest(bmp, shareZone.title, shareZone.content, shareZone.link, true);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
            case QQ:
                // QQ gets the thumbnail reference without loading it, and the share starts from
                // the application's current top activity.
                QQUtils.newInstance(DWDApplication.getInstance()).share(
                        DWDApplication.getInstance().getTopActivity(),
                        shareZone.title,
                        shareZone.content,
                        shareZone.link,
                        shareZone.thumbnail);
                break;
            // Any other type shares nothing.
            default:
        }
    }

    /**
     * Picks the message for the chosen channel from shareInfo: wechat for WECHAT, firendsZone for
     * WECHAT_GROUP and mobileQQ for QQ.
     */
    public static void detailShareTo(ShareModel model, final ShareInfo shareInfo, final String sourcePage) {
        switch (model.type) {
            case WECHAT: {
                final ShareMsg wxShareInfo = shareInfo.wechat;
                ImageUtils.getInstance().loadImage(wxShareInfo.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bmp) {
                        // isMini switches to a mini-program share, which sends pagePath and
                        // userName in place of the content text.
                        if (wxShareInfo.isMini) {
                            WeChatUtils.getInstance().send2MiniProgram(
                                    wxShareInfo.link, wxShareInfo.title, wxShareInfo.pagePath, wxShareInfo.userName, bmp
                            );
                        } else {
                            WeChatUtils.getInstance().sendRequest(bmp, wxShareInfo.title, wxShareInfo.content,
                                    wxShareInfo.link, false);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
            }
            case WECHAT_GROUP: {
                // Moments-style sharing reads firendsZone, not wechat, and has no mini-program
                // path.
                final ShareMsg wxShareInfo = shareInfo.firendsZone;
                ImageUtils.getInstance().loadImage(wxShareInfo.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bmp) {
                        WeChatUtils.getInstance().sendRequest(
                                bmp, wxShareInfo.title, wxShareInfo.content, wxShareInfo.link, true);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
            }
            case QQ:
                final ShareMsg mobileQQ = shareInfo.mobileQQ;
                // The QQ share is skipped unless the message exists and its title, content and
                // link are all non-empty; the thumbnail is not checked.
                if (mobileQQ == null
                        || TextUtils.isEmpty(mobileQQ.title)
                        || TextUtils.isEmpty(mobileQQ.content)
                        || TextUtils.isEmpty(mobileQQ.link)) {
                    return;
                }
                QQUtils.newInstance(DWDApplication.getInstance()).share(
                        DWDApplication.getInstance().getTopActivity(),
                        mobileQQ.title,
                        mobileQQ.content,
                        mobileQQ.link,
                        mobileQQ.thumbnail);
                break;
            default:
        }
    }

    /**
     * Same channel routing as detailShareTo, reached from shareWithTip for any event type other
     * than DETAIL_EVENT; only the QQ check differs.
     */
    public static void zhuantiListShareTo(ShareModel model, final ShareInfo shareInfo, final String sourcePage) {
        switch (model.type) {
            case WECHAT: {
                final ShareMsg wxShareInfo = shareInfo.wechat;
                ImageUtils.getInstance().loadImage(wxShareInfo.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bmp) {
                        if (wxShareInfo.isMini) {
                            WeChatUtils.getInstance().send2MiniProgram(
                                    wxShareInfo.link, wxShareInfo.title, wxShareInfo.pagePath, wxShareInfo.userName, bmp
                            );
                        } else {
                            WeChatUtils.getInstance().sendRequest(bmp, wxShareInfo.title, wxShareInfo.content,
                                    wxShareInfo.link, false);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
            }
            case WECHAT_GROUP: {
                final ShareMsg wxShareInfo = shareInfo.firendsZone;
                ImageUtils.getInstance().loadImage(wxShareInfo.thumbnail, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bmp) {
                        WeChatUtils.getInstance().sendRequest(
                                bmp, wxShareInfo.title, wxShareInfo.content, wxShareInfo.link, true);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
            }
            case QQ:
                // The share is skipped silently when mobileQQ is null.
                final ShareMsg mobileQQ = shareInfo.mobileQQ;
                // Unlike detailShareTo, an empty title, content or link still reaches QQ.
                if (mobileQQ == null) {
                    return;
                }
                QQUtils.newInstance(DWDApplication.getInstance()).share(
                        DWDApplication.getInstance().getTopActivity(),
                        mobileQQ.title,
                        mobileQQ.content,
                        mobileQQ.link,
                        mobileQQ.thumbnail);
                break;
            // Any other type shares nothing.
            default:
        }
    }
}
