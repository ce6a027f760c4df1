/*
 * One page of the order list as Gson maps it: the orders from the list key, the total count, the
 * page count, and a coupon activity from the activity key.
 */
package com.welnelin.android.haoshiqi.model.order;

import com.welnelin.android.haoshiqi.model.CouponActivity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 订单列表订单类
 */
public class OrderListFormat {

    public int totalCnt;
    public int totalPage;
    @SerializedName("list")
    public ArrayList<Order> orderList;
    @SerializedName("activity")
    public CouponActivity couponActivity;
}
