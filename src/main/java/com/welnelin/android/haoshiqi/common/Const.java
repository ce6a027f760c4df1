/*
 * Integer codes for coupon types, the personalised home-recommendation switch and the group-buy
 * type, shared as compile-time constants.
 */
package com.welnelin.android.haoshiqi.common;

public class Const {

    /**
     * 优惠券类型-- 1平台
     */
    public static final int COUPON_TYPE_PLATFORM = 1;
    /**
     * 优惠券类型--2商家
     */
    public static final int COUPON_TYPE_MERCHANT = 2;


    /**
     * 优惠券类型--3平台拼购
     */
    public static final int COUPON_TYPE_PLATFORM_GROUP_BUY = 3;

    /**
     * 首页Home开启个性化推荐 1
     */
    public static final int OPEN_PERSONAL_RECOMMEND = 1;

    public static final int GROUPBUY_TYPE = 1;
}
