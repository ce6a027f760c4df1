/*
 * Bundles the coupons, per-SKU lines and discount info for an order, passed as a Parcelable. Two
 * filter methods pick coupons by type and merchant; both build a new list and return an empty one,
 * never null, when couponList is null or nothing matches.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderAvalibleCoupon implements Parcelable {
    public ArrayList<Coupon> couponList;
    public ArrayList<OrderSkuInfo> skusInfo;
    public DiscountInfo discountInfo;

    public OrderAvalibleCoupon(Parcel in) {
        couponList = in.createTypedArrayList(Coupon.CREATOR);
        skusInfo = in.createTypedArrayList(OrderSkuInfo.CREATOR);
        discountInfo = in.readParcelable(OrderAvalibleCoupon.class.getClassLoader());
    }

    public static final Creator<OrderAvalibleCoupon> CREATOR = new Creator<OrderAvalibleCoupon>() {
        @Override
        public OrderAvalibleCoupon createFromParcel(Parcel in) {
            return new OrderAvalibleCoupon(in);
        }

        @Override
        public OrderAvalibleCoupon[] newArray(int size) {
            return new OrderAvalibleCoupon[size];
        }
    };

    /**
     * Keeps coupons whose couponType equals the argument; a merchantId of zero or less skips the
     * merchant test. Example: (2, 0) returns every type-2 coupon, while (2, 15) returns only
     * type-2 coupons whose merChantID is 15.
     */
    public ArrayList<Coupon> getCouponList(int couponType, int merchantId) {
        ArrayList<Coupon> arrayList = new ArrayList<>();
        if(couponList != null) {
            for(Coupon coupon : couponList) {
                if(couponType == coupon.couponType && (merchantId <= 0 || coupon.merChantID == merchantId)) {
                    arrayList.add(coupon);
                }
            }
        }
        return arrayList;
    }
    /**
     * A merchantId of exactly 0 selects type-1 coupons from any merchant; any other id, negative
     * ones included, selects type-2 coupons with that merChantID. Example: 7 returns type-2
     * coupons of merchant 7, and -1 normally returns nothing, unlike getCouponList.
     */
    public ArrayList<Coupon> getMerchantCoupons(int merchantId) {
        ArrayList<Coupon> arrayList = new ArrayList<>();
        if (couponList == null || couponList.size() == 0) {
            return arrayList;
        }
        for (int i = 0; i < couponList.size(); i++) {
            if (merchantId == 0) {
                if(couponList.get(i).couponType == 1) {
                    arrayList.add(couponList.get(i));
                }

            } else {
                if (couponList.get(i).merChantID == merchantId  && couponList.get(i).couponType == 2) {
                    arrayList.add(couponList.get(i));
                }
            }
        }
        return arrayList;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(couponList);
        parcel.writeTypedList(skusInfo);
        parcel.writeParcelable(discountInfo, i);
    }
}
