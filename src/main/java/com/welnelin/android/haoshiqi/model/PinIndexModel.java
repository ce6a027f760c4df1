/*
 * Holds a list of GroupBuyGoodsModel items and a list of SubButton entries. The setters store the
 * caller's lists as they are, and the getters return the same references, possibly null.
 */
package com.welnelin.android.haoshiqi.model;

import java.util.ArrayList;

public class PinIndexModel {
    public ArrayList<GroupBuyGoodsModel> list;
    public ArrayList<SubButton> subButtonList;

    public ArrayList<GroupBuyGoodsModel> getList() {
        return list;
    }

    public ArrayList<SubButton> getSubButtonList() {
        return subButtonList;
    }

    public void setList(ArrayList<GroupBuyGoodsModel> list) {
        this.list = list;
    }

    public void setSubButtonList(ArrayList<SubButton> subButtonList) {
        this.subButtonList = subButtonList;
    }

}
