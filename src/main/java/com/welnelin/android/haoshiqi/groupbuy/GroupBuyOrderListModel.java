/*
 * Gson fills this page object from the keys totalCnt, totalPage and list, and each is read back
 * through a getter; only the two counts have setters. Keys absent from the JSON leave the counts
 * at 0 and the list null, so callers must check list before use.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分页的拼团订单列表
 */
public class GroupBuyOrderListModel implements Serializable {

    @SerializedName("totalCnt")
    public int totalCnt;

    @SerializedName("totalPage")
    public int totalPage;

    @SerializedName("list")
    public ArrayList<GroupBuyOrderModel> list;

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public ArrayList<GroupBuyOrderModel> getList() {
        return list;
    }
}
