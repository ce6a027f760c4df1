/*
 * Groups the joinable teams under one heading, and is Serializable so the whole group can be put
 * into an Intent or Bundle extra.
 */
package com.welnelin.android.haoshiqi.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Group-buy teams a user can join at once: a heading and the teams.
 */
public class GroupFastJoinInfoModel implements Serializable {

    public String head;
    public ArrayList<GroupFastJoinModel> list;

    public String getHead() {
        return head;
    }

    public ArrayList<GroupFastJoinModel> getList() {
        return list;
    }
}
