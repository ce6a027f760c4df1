/*
 * Forwards a click to onTrulyClick only when ViewUtils.isQuickClick(v) returns false, so a flagged
 * click is dropped; subclasses implement onTrulyClick instead of onClick.
 */
package com.welnelin.android.haoshiqi.base;

import android.view.View;

import com.welnelin.android.haoshiqi.base.tools.ViewUtils;

/**
 * 快速点击判断
 */
public abstract class OnClickListenerWithCheck implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (!ViewUtils.isQuickClick(v)) {
            onTrulyClick(v);
        }
    }

    /**
     * 非快速点击，执行逻辑代码
     * @param v
     */
    public abstract void onTrulyClick(View v);
}
