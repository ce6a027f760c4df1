/*
 * Three coupon tallies by state; any that are not set stay at zero.
 */
package com.welnelin.android.haoshiqi.model;

public class CouponCount {
    public int avaliableCnt;
    public int expiredCnt;
    public int usedCnt;
}
