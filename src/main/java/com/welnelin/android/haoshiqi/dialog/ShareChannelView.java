/*
 * Builds one share-channel button, made of an icon and a label, and ties a tap to sending the
 * share image to WeChat. setShareData picks the icon, the label and the click action from the
 * channel names in the share data. A tap loads the share image through ImageUtils and, once it has
 * loaded, passes the bitmap to WeChatUtils. Only the one-argument constructor inflates the layout
 * and finds the children, so setShareData needs a view created that way.
 */
package com.welnelin.android.haoshiqi.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.browser.model.ShareBean;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;

public class ShareChannelView extends LinearLayout {
    public TextView channelText;
    public ImageView channelImg;
    public LinearLayout channelLayout;

    public ShareChannelView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // inflate into this view so the lookups below find the children
        View.inflate(getContext(), R.layout.item_sharechannel_view, this);
        channelText = findViewById(R.id.channel_text);
        channelImg = findViewById(R.id.channel_img);
        channelLayout = findViewById(R.id.channel_layout);
    }

    /**
     * onlySelectChannel must be non-null. Each recognized channel overwrites the same icon, label
     * and listener, so with ["weixin", "weixin_timeline"] the view ends up as the timeline button.
     * Names other than these two are ignored.
     */
    public void setShareData(final ShareBean mShareInfo) {
        for (String channel : mShareInfo.onlySelectChannel) {
            switch (channel) {
                case "weixin":
                    // Both channels use the same icon; only the label and the share flag tell them
                    // apart.
                    channelImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_wechat_f));
                    channelText.setText("微信好友");
                    channelLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The image is loaded again on every tap. The share request goes out
                            // only after the image loads, and a failed load sends nothing.
                            ImageUtils.getInstance().loadImage(mShareInfo.image, new ImageUtils.LoadCallBack() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    WeChatUtils.getInstance().sendShareImageRequest(bitmap, "", "", false);
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                        }
                    });
                    break;
                case "weixin_timeline":
                    channelImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_wechat_f));
                    channelText.setText("微信朋友圈");
                    channelLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageUtils.getInstance().loadImage(mShareInfo.image, new ImageUtils.LoadCallBack() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    // This is the same request as the friend channel except for
                                    // the last argument, which is true here and false there.
                                    WeChatUtils.getInstance().sendShareImageRequest(bitmap, "", "", true);
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                        }
                    });
                    break;
            }
        }
    }

    public ShareChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
