/*
 * One page of the coupon list: Gson maps the JSON keys list, activity and couponCnt onto the
 * renamed fields, along with totalPage and usageUrl.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 优惠卷列表
 */
public class CouponData {
    @SerializedName("list")
    public ArrayList<Coupon> coupons;
    public int totalPage;
    public String usageUrl;
    @SerializedName("activity")
    public CouponActivity couponActivity; // 优惠券活动
    @SerializedName("couponCnt")
    public CouponCount couponCount;
}
