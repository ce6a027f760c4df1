/*
 * Serves as a pull-to-refresh header for PtrFrameLayout that shows an animated GIF loaded from a
 * drawable resource through Glide, and it starts with its tag label hidden. The reset, prepare,
 * begin and complete callbacks do nothing. Only position changes are acted on: each one turns the
 * status byte into a boolean and passes it to one optional listener.
 */
package com.welnelin.android.haoshiqi.base.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnelin.android.haoshiqi.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class RefreshHeader extends FrameLayout implements PtrUIHandler {

    public TextView tvTag;
    public OnRefreshStateChanged onRefreshStateChanged;

    public RefreshHeader(Context context) {
        super(context);
        init();
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflates the layout into this view itself, so the findViewById calls below can find the
        // layout's children.
        LayoutInflater.from(getContext()).inflate(R.layout.header_refresh, this);
        tvTag = findViewById(R.id.tv_tag);
        ImageView gifView = findViewById(R.id.img_gif_loading);
        Glide.with(getContext()).asGif().load(Integer.valueOf(R.drawable.ic_loading_refresh)).into(gifView);
        // Nothing in this class makes the label visible again; callers can reach it through the
        // public tvTag field.
        tvTag.setVisibility(GONE);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        int moreHeight = ptrFrameLayout.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();
        if(onRefreshStateChanged != null){
            // canRefresh is true for every status value except 1, and it is reported on every
            // position change whenever a listener is set.
            onRefreshStateChanged.onRefreshStateChanged(status != 1);
        }
    }

    public void setOnRefreshStateChanged(OnRefreshStateChanged onRefreshStateChanged) {
        this.onRefreshStateChanged = onRefreshStateChanged;
    }

    public interface OnRefreshStateChanged{
        void onRefreshStateChanged(boolean canRefresh);
    }
}
