/*
 * Carries order amounts as ints: the total to pay, the platform discount and per-merchant prices,
 * and passes them between components as a Parcel.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * pc获取订单金额
 */
public class DiscountInfo implements Parcelable {
    public static final Creator<DiscountInfo> CREATOR = new Creator<DiscountInfo>() {
        @Override
        public DiscountInfo createFromParcel(Parcel in) {
            return new DiscountInfo(in);
        }

        @Override
        public DiscountInfo[] newArray(int size) {
            return new DiscountInfo[size];
        }
    };
    public int totalNeedPay;
    /**
     * 平台级优惠
     */
    public int platformDiscount;
    public ArrayList<MerchantPrice> merchantPrice;

    /**
     * Reads platformDiscount before totalNeedPay, matching writeToParcel rather than the field
     * order; swapping either side would exchange the two amounts. A null merchantPrice list
     * written by writeTypedList reads back as null.
     */
    public DiscountInfo(Parcel in) {
        this.platformDiscount = in.readInt();
        this.totalNeedPay = in.readInt();
        this.merchantPrice = in.createTypedArrayList(MerchantPrice.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.platformDiscount);
        dest.writeInt(this.totalNeedPay);
        dest.writeTypedList(this.merchantPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
