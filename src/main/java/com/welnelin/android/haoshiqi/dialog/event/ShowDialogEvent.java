/*
 * Wraps a DialogCategoryList so it can travel as an event object; the constructor and the setter
 * both store the reference in one public field, which the getter returns unchanged.
 */
package com.welnelin.android.haoshiqi.dialog.event;

import com.welnelin.android.haoshiqi.model.DialogCategoryList;

public class ShowDialogEvent {

    public DialogCategoryList dialogCategoryList;

    public ShowDialogEvent(DialogCategoryList dialogCategoryList) {
        this.dialogCategoryList = dialogCategoryList;
    }

    public DialogCategoryList getDialogCategoryList() {
        return dialogCategoryList;
    }

    public void setDialogCategoryList(DialogCategoryList dialogCategoryList) {
        this.dialogCategoryList = dialogCategoryList;
    }
}
