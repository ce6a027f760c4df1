/*
 * Pairs an id with a name and plugs into list dialogs through ListDialogDataImp, where getData
 * supplies the row text.
 */
package com.welnelin.android.haoshiqi.model;

import com.welnelin.android.haoshiqi.newversion.imp.ListDialogDataImp;

/**
 * An id and its name (a refund reason, a refund method); the name is what a list dialog shows.
 */
public class NameIDModel implements ListDialogDataImp {

    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getData() {
        return name;
    }
}
