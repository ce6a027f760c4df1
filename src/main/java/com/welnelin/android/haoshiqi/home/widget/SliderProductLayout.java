/*
 * A ConstraintLayout that, from each of its three constructors, inflates the home slider product
 * layout into itself as parent, so the inflated views become its own children. It adds no other
 * behavior.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.haoshiqi.R;

public class SliderProductLayout extends ConstraintLayout {
    public SliderProductLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.layout_model_home_slider_product, this);
    }

    public SliderProductLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SliderProductLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
