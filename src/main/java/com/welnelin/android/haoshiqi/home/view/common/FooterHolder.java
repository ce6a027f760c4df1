/*
 * Shows the list footer row as a text message, an animated loading image, or nothing, chosen by
 * the type in a FooterMessage. The constructor finds the three views and sets up the looping
 * loading animation through Fresco once. After that, onBindData only toggles visibility, text and
 * the row's click listener. The static newMessage helpers build the messages callers pass to it.
 */
package com.welnelin.android.haoshiqi.home.view.common;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.welnelin.android.haoshiqi.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class FooterHolder extends MultiTypeHolder<FooterHolder.FooterMessage> {

    public TextView mDescView;
    public Group groupFooter;
    public SimpleDraweeView gifView;

    public FooterHolder(View itemView, FooterMessage footerMessage) {
        super(itemView, footerMessage);
        mDescView = itemView.findViewById(R.id.tv_message);
        groupFooter = itemView.findViewById(R.id.group_text);
        gifView = itemView.findViewById(R.id.gif_img);

        Resources resources = itemView.getResources();
        Uri gifUri = Uri.parse("android.resource://" + resources.getResourcePackageName(R.drawable.page_loading)
                + '/' + resources.getResourceTypeName(R.drawable.page_loading)
                + '/' + resources.getResourceEntryName(R.drawable.page_loading));
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(gifUri)
                .setAutoPlayAnimations(true)
                .build();
        gifView.setController(draweeController);
    }

    public static FooterMessage newMessage(int type) {
        return new FooterMessage(type);
    }

    public static FooterMessage newMessage(int type, String message) {
        return new FooterMessage(type, message);
    }

    public static FooterMessage newMessage(int type, String message, View.OnClickListener listener) {
        return new FooterMessage(type, message, listener);
    }

    @Override
    public void onBindData(FooterMessage message) {
        super.onBindData(message);
        // A null message hides all three views but leaves any click listener set by an earlier
        // bind in place.
        if (message == null) {
            mDescView.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            groupFooter.setVisibility(View.GONE);
            return;
        }
        if (message.type == MultiType.FOOTER_TYPE_MESSAGE) {
            mDescView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
            groupFooter.setVisibility(View.VISIBLE);
            // Null or empty text falls back to the no_more_shop_goods string resource.
            if (!TextUtils.isEmpty(message.message)) {
                mDescView.setText(message.message);
            } else {
                mDescView.setText(itemView.getContext().getResources().getString(R.string.no_more_shop_goods));
            }
            // A null listener keeps whatever listener the recycled row already had; only the
            // progress and fallback branches clear it.
            if (message.listener != null) {
                itemView.setOnClickListener(message.listener);
            }
        } else if (message.type == MultiType.FOOTER_TYPE_PROGRESS) {
            mDescView.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);
            groupFooter.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
        } else {
            mDescView.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            groupFooter.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Mutable data for one footer state; fields not passed to a constructor stay null.
     */
    public static class FooterMessage {
        public int type;
        public String message;
        public View.OnClickListener listener;

        public FooterMessage(int type) {
            this.type = type;
        }

        public FooterMessage(int type, String message) {
            this.type = type;
            this.message = message;
        }

        public FooterMessage(int type, String message, View.OnClickListener listener) {
            this.type = type;
            this.message = message;
            this.listener = listener;
        }

    }
}
