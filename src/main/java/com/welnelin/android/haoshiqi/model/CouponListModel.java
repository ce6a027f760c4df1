/*
 * Plain holder for a description, a list of ConfigCouponModel entries and a popInterval value;
 * each setter assigns its field directly, so setList keeps the caller's list object rather than a
 * copy.
 */
package com.welnelin.android.haoshiqi.model;

import java.util.ArrayList;

/**
 * 优惠券列表
 * description: 优惠券描述
 */
public class CouponListModel {
    public String description;
    public ArrayList<ConfigCouponModel> list;
    public long popInterval;


    public String getDescription() {
        return description;
    }

    public ArrayList<ConfigCouponModel> getList() {
        return list;
    }

    public long getPopInterval() {
        return popInterval;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setList(ArrayList<ConfigCouponModel> list) {
        this.list = list;
    }

    public void setPopInterval(long popInterval) {
        this.popInterval = popInterval;
    }
}
