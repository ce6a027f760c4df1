/*
 * Drives the paging footer row of a list, which shows an animated loading image, a text message,
 * or nothing, depending on a footer code from MultiType. Callers pass the code and text to
 * onBindData(int, String). That method sets the text and rebinds the code as a string, and the
 * string overload then switches visibility and click handling. Tapping a message or retry footer
 * passes the stored code string to the registered OnFooterClickListener.
 */
package com.welnelin.android.haoshiqi.common.list.holder;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.list.MultiType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 加载分页footer，显示无更多，加载中，加载完成等
 */
public class FooterHolder extends MultiTypeHolder<String> implements View.OnClickListener {
    public TextView mDescView;
    public SimpleDraweeView gifView;
    public OnFooterClickListener listener;

    public FooterHolder(View itemView) {
        super(itemView);
        mDescView = itemView.findViewById(R.id.tv_message);
        gifView = itemView.findViewById(R.id.gif_img);
        Resources resources = itemView.getResources();
        // Builds an android.resource URI from the page_loading drawable's package, type and entry
        // names, so Fresco can load the drawable as an animation.
        Uri uri = Uri.parse("android.resource://" + resources.getResourcePackageName(R.drawable.page_loading) +
                "/" + resources.getResourceTypeName(R.drawable.page_loading) + "/" +
                resources.getResourceEntryName(R.drawable.page_loading));
        // Auto-play starts the animation as soon as it loads, so the spinner needs no start call.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        gifView.setController(controller);
    }

    @Override
    public void onClick(View v) {
        // A tap does nothing unless a listener is set and a code has already been bound.
        if (null != listener) {
            if (null != itemData) {
                listener.onFooterClick(itemData);
            }
        }
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        this.listener = listener;
    }

    /**
     * footer数据绑定
     *
     * @param type
     * @param desc
     */
    public void onBindData(int type, String desc) {
        // The text is set first and kept even when the branch below hides the text view; a null or
        // empty desc becomes an empty string.
        mDescView.setText(TextUtils.isEmpty(desc) ? "" : desc);
        // The code travels as a string, e.g. FOOTER_TYPE_RETRY becomes "-9004", and is matched
        // with equals below.
        onBindData(String.valueOf(type));
    }

    @Override
    public void onBindData(String data) {
        super.onBindData(data);
        if (null == itemData) {
            return;
        }
        // Progress hides the text, shows the spinner and removes the click listener, so taps
        // during loading do nothing.
        if (itemData.equals(String.valueOf(MultiType.FOOTER_TYPE_PROGRESS))) {
            itemView.setOnClickListener(null);
            mDescView.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);
        } else if (itemData.equals(String.valueOf(MultiType.FOOTER_TYPE_MESSAGE))) {
            itemView.setOnClickListener(this);
            mDescView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
        } else if (itemData.equals(String.valueOf(MultiType.FOOTER_TYPE_RETRY))) {
            itemView.setOnClickListener(this);
            mDescView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
        } else {
            // Any other code, including FOOTER_TYPE_NONE and FOOTER_TYPE_NODATA, hides both views
            // and takes no clicks.
            itemView.setOnClickListener(null);
            mDescView.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
        }

    }

    public interface OnFooterClickListener {
        void onFooterClick(String data);
    }
}
