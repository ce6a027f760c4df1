/*
 * Shows a bottom-anchored, full-size dialog that previews the ShareBean image with Glide and
 * offers two share targets. Each tap loads the image as a Bitmap through ImageUtils, then sends it
 * with WeChatUtils.sendShareImageRequest. The last argument is false for wechatShare and true for
 * socalShare. After sending, it reports "wechat" or "socal" to the optional listener and
 * dismisses.
 */
package com.welnelin.android.haoshiqi.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomDialog;
import com.welnelin.android.haoshiqi.browser.model.ShareBean;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;

public class SignShareDialog extends CustomDialog{
    public ImageView shareImage;
    public LinearLayout shareChannel;
    public LinearLayout wechatShare;
    public LinearLayout socalShare;
    /**
     * May be null; every call site checks it first. Set through setDialogShareListener.
     */
    public DialogShareListener shareListener;
    public ShareBean mShareInfo;

    public SignShareDialog(Context context, ShareBean mShareInfo) {
        super(context);
        this.mShareInfo = mShareInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_sign_share, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shareImage = findViewById(R.id.simple_image);
        shareChannel = findViewById(R.id.share_channel);
        // Glide loads only when an image URL is present; otherwise the layout's own image stays.
        // Placeholder, error and fallback all use the same default drawable.
        if (mShareInfo != null && !TextUtils.isEmpty(mShareInfo.image))
            Glide.with(shareImage).load(mShareInfo.image).placeholder(R.drawable.ic_product_default).error(R.drawable.ic_product_default).fallback(R.drawable.ic_product_default).into(shareImage);

        wechatShare = findViewById(R.id.wechat_share);
        socalShare = findViewById(R.id.wechat_socal_share);

        wechatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no share info, a tap does nothing and the dialog stays open.
                if (mShareInfo != null)
                ImageUtils.getInstance().loadImage(mShareInfo.image, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Sends the bitmap with empty strings for both text arguments.
                        WeChatUtils.getInstance().sendShareImageRequest(bitmap, "", "", false);
                        if (shareListener != null)
                            shareListener.shareClick("wechat");
                        dismiss();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });

        socalShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mShareInfo != null)
                ImageUtils.getInstance().loadImage(mShareInfo.image, new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        WeChatUtils.getInstance().sendShareImageRequest(bitmap, "", "", true);
                        if (shareListener != null)
                            shareListener.shareClick("socal");
                        dismiss();
                    }

                    @Override
                    public void onFail() {

                    }
                });
                // Dismisses as soon as the load starts, without waiting for onSuccess. That means
                // the dialog closes here even when the image then fails to load.
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The platform strings passed in are "wechat" and "socal", exactly as written in this class.
     */
    public interface DialogShareListener {
        void shareClick(String platform);
    }

    public void setDialogShareListener(DialogShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
