/*
 * Extends the cube PtrFrameLayout to report position changes to one optional listener. After the
 * base class has handled each change, the indicator's current Y position is passed to onPullDown.
 * When no listener is set, the override only defers to the base class.
 */
package com.welnelin.android.haoshiqi.base.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrRefreshLayout extends PtrFrameLayout {

    public OnPullDown onPullDown;

    public PtrRefreshLayout(Context context) {
        super(context);
    }

    public PtrRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onPositionChange(boolean isInTouching, byte status, PtrIndicator mPtrIndicator) {
        super.onPositionChange(isInTouching, status, mPtrIndicator);
        if(onPullDown != null){
            onPullDown.onPullDown(mPtrIndicator.getCurrentPosY());
        }
    }

    public void setOnPullDown(OnPullDown onPullDown) {
        this.onPullDown = onPullDown;
    }

    public interface OnPullDown{
        void onPullDown(int offsetY);
    }
}
