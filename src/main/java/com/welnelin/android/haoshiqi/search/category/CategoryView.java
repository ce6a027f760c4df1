/*
 * LinearLayout subclass that can be built in code or inflated from XML; only the constructor
 * taking a Context alone keeps that Context in mContext.
 */
package com.welnelin.android.haoshiqi.search.category;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CategoryView extends LinearLayout {
    private Context mContext;

    public CategoryView(Context context) {
        super(context);
        this.mContext = context;
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void createView() {
    }
}
