/*
 * Serializable holder for a list of PreferentListData items, exposed through a public field and a
 * matching getter and setter.
 */
package com.welnelin.android.haoshiqi.preferent.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PreferentData implements Serializable {
    public ArrayList<PreferentListData> list;


    public ArrayList<PreferentListData> getList() {
        return list;
    }

    public void setList(ArrayList<PreferentListData> list) {
        this.list = list;
    }
}
