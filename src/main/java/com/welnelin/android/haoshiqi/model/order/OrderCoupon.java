/*
 * Wraps the coupons available for an order with their total count, mapped from the JSON keys list
 * and totalCnt, and is parceled inside OrderInfo.
 */
package com.welnelin.android.haoshiqi.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelin.android.haoshiqi.model.Coupon;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderCoupon implements Parcelable {

    @SerializedName("list")
    public ArrayList<Coupon> couponList;
    @SerializedName("totalCnt")
    public int totalCnt;

    /**
     * Treats a null list the same as an empty one, so callers need no separate null check.
     */
    public boolean isEmpty() {
        return couponList == null || couponList.size() == 0;
    }

    public OrderCoupon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first and the count second; the Parcel constructor reads them in that
        // order, and a null list comes back as null.
        dest.writeTypedList(this.couponList);
        dest.writeInt(this.totalCnt);
    }

    public OrderCoupon(Parcel in) {
        this.couponList = in.createTypedArrayList(Coupon.CREATOR);
        this.totalCnt = in.readInt();
    }

    public static final Creator<OrderCoupon> CREATOR = new Creator<OrderCoupon>() {
        @Override
        public OrderCoupon createFromParcel(Parcel source) {
            return new OrderCoupon(source);
        }

        @Override
        public OrderCoupon[] newArray(int size) {
            return new OrderCoupon[size];
        }
    };
}
