/*
 * Holds one reply page of lottery activities; totalPage lets the caller tell whether another page
 * can be requested.
 */
package com.welnelin.android.haoshiqi.model;

import com.welnelin.android.haoshiqi.newversion.model.LuckDrawModel;

import java.util.ArrayList;

/**
 * A page of lottery activities.
 */
public class LuckDrawListModel {

    public int totalPage;
    public ArrayList<LuckDrawModel> list;

    public int getTotalPage() {
        return totalPage;
    }

    public ArrayList<LuckDrawModel> getList() {
        return list;
    }
}
