/*
 * Caps a FrameLayout's measured height at a value set from code; the coupon dialog uses it as its
 * scaled frame.
 */
package com.welnelin.android.haoshiqi.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaxHeightFrameLayoutView extends FrameLayout {
    public int mMaxHeight;

    public MaxHeightFrameLayoutView(Context context) {
        super(context);
    }

    public MaxHeightFrameLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightFrameLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight = heightMeasureSpec;
        // At zero, the default, the parent's spec is kept. A positive cap replaces it with
        // AT_MOST, so children can make the view shorter but never taller: an exact parent spec of
        // 2000 with a cap of 1197 becomes at most 1197.
        if (mMaxHeight > 0) {
            measureHeight = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, measureHeight);
    }
}
