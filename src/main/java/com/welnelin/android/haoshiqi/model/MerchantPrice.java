/*
 * Carries one merchant's payment figures: coupon discount, amount to pay, and amount to pay
 * without the platform discount. They are copied through a Parcel as five ints in field order. The
 * merchant id may arrive in either merchant_id or merchantId, and getMerchantId merges the two.
 * The two pay setters clamp low input.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchantPrice implements Parcelable{
    public int merchant_id;
    public int merchantId;
    public int couponDiscount;
    public int needPay;
    public int needPayWithoutPlatformDiscount;

    /**
     * Only constructor; it reads the five ints in the order writeToParcel writes them.
     */
    public MerchantPrice(Parcel in) {
        merchant_id = in.readInt();
        merchantId = in.readInt();
        couponDiscount = in.readInt();
        needPay = in.readInt();
        needPayWithoutPlatformDiscount = in.readInt();
    }

    public int getCouponDiscount() {
        return couponDiscount;
    }

    /**
     * 获取商家ID
     *
     * @return 商家ID
     */
    public int getMerchantId() {
        // Example: merchant_id 0 with merchantId 42 gives 42, and merchant_id 7 gives 7 whatever
        // merchantId holds.
        return merchant_id > 0 ? merchant_id : merchantId;
    }

    /**
     * 获取需支付金额
     *
     * @return 需支付金额
     */
    public int getNeedPay() {
        return needPay;
    }

    /**
     * 获取不含平台优惠的需支付金额
     *
     * @return 不含平台优惠的需支付金额
     */
    public int getNeedPayWithoutPlatformDiscount() {
        return needPayWithoutPlatformDiscount;
    }

    /**
     * 设置优惠券优惠额度
     *
     * @param couponDiscount 优惠卷优惠额度
     */
    public void setCouponDiscount(int couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    /**
     * 设置商家ID
     *
     * @param merchantId 商家ID
     */
    public void setMerchantId(int merchantId) {
        // Writes only merchantId, so getMerchantId returns the new value only while merchant_id is
        // 0 or below.
        this.merchantId = merchantId;
    }

    /**
     * 设置商家需支付
     *
     * @param needPay 需支付金额，不大于0时记为1
     */
    public void setNeedPay(int needPay) {
        this.needPay = needPay <= 0 ? 1 : needPay;
    }

    /**
     * Values below 1 become 0, unlike setNeedPay, which turns them into 1: -3 or 0 is stored as 0,
     * and 5 stays 5.
     */
    public void setNeedPayWithoutPlatformDiscount(int needPayWithoutPlatformDiscount) {
        this.needPayWithoutPlatformDiscount = needPayWithoutPlatformDiscount < 1 ? 0 : needPayWithoutPlatformDiscount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.merchant_id);
        dest.writeInt(this.merchantId);
        dest.writeInt(this.couponDiscount);
        dest.writeInt(this.needPay);
        dest.writeInt(this.needPayWithoutPlatformDiscount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MerchantPrice> CREATOR = new Creator<MerchantPrice>() {
        @Override
        public MerchantPrice createFromParcel(Parcel source) {
            return new MerchantPrice(source);
        }

        @Override
        public MerchantPrice[] newArray(int size) {
            return new MerchantPrice[size];
        }
    };
}
