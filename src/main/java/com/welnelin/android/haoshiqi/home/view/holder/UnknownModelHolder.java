/*
 * Fallback holder typed to Void for data models with no defined view; it adds nothing to
 * MultiTypeHolder.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.view.View;

import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;

/**
 * 未定义数据模型
 */
public class UnknownModelHolder extends MultiTypeHolder<Void> {

    public UnknownModelHolder(View itemView) {
        super(itemView);
    }
}
