/*
 * Wraps one string as a list dialog row; getData hands that string back unchanged for display.
 */
package com.welnelin.android.haoshiqi.newversion.model;

import com.welnelin.android.haoshiqi.newversion.imp.ListDialogDataImp;

/**
 * 功能描述：列表dialog中只有文字的一项
 */
public class SimpleListDialogModel implements ListDialogDataImp {
    public String data;

    public SimpleListDialogModel(String data) {
        this.data = data;
    }

    @Override
    public String getData() {
        return data;
    }
}
