/*
 * Holds the list of goods models for inviting friends to buy, with a plain getter and setter.
 */
package com.welnelin.android.haoshiqi.model;

import java.util.List;

/**
 * 邀请好友购买
 */

public class InviteFriendModel {

    public List<FriendGoodsModel> list;

    public List<FriendGoodsModel> getList() {
        return list;
    }

    public void setList(List<FriendGoodsModel> list) {
        this.list = list;
    }
}
