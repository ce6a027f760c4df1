/*
 * Groups a confirmation order's shops, platform coupons, additional discounts and price totals,
 * and maps the shop list from the itemList key. getOrderAmount and getShopCartMerchant read the
 * shop list to count items and to find a shop by id. The object parcels as ints and typed lists,
 * and the additional discounts are stored through Java serialization.
 */
package com.welnelin.android.haoshiqi.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelin.android.haoshiqi.model.MerchantCoupon;
import com.welnelin.android.haoshiqi.model.ShopCartMerchant;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 订单包裹实体类
 *
 */

public class OrderPackage implements Parcelable {
    //订单费用信息
    public int totalAmount;
    public int totalPrice;
    public int needPayPrice;
    public int platformDiscount;
    @SerializedName("itemList")
    public ArrayList<ShopCartMerchant> shopCartMerchantList;
    public int savePrice;
    public int orderType; // 订单类型

    @SerializedName("platformCouponList")
    public ArrayList<MerchantCoupon> platformCouponList;

    @SerializedName("additional_discount_list")
    public ArrayList<AdditionalList> additionalDiscountList;

    public OrderPackage() {
    }

    /**
     * Sums getSkuOrderCount over every shop; an empty list gives 0. shopCartMerchantList must be
     * non-null here, unlike in getShopCartMerchant.
     */
    public int getOrderAmount() {
        int amount = 0;
        for (ShopCartMerchant content : shopCartMerchantList) {
            amount += content.getSkuOrderCount();
        }
        return amount;
    }

    /**
     * Returns the first shop whose merchantId matches, or null when none does or the list is null
     * or empty.
     */
    public ShopCartMerchant getShopCartMerchant(int merchantId) {
        ShopCartMerchant content = null;
        if (shopCartMerchantList != null && shopCartMerchantList.size() != 0) {
            for (ShopCartMerchant temp : shopCartMerchantList) {
                if (temp.merchantId == merchantId) {
                    content = temp;
                    break;
                }
            }
        }
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as totalPrice, needPayPrice, totalAmount, shops, platformDiscount, platform
        // coupons, savePrice, orderType, additional discounts. The Parcel constructor must read
        // them in this same order.
        dest.writeInt(this.totalPrice);
        dest.writeInt(this.needPayPrice);
        dest.writeInt(this.totalAmount);
        dest.writeTypedList(this.shopCartMerchantList);
        dest.writeInt(this.platformDiscount);
        dest.writeTypedList(this.platformCouponList);
        dest.writeInt(this.savePrice);
        dest.writeInt(this.orderType);
        // Uses Java serialization instead of a typed list, so AdditionalList and everything it
        // holds must be Serializable for this write to succeed.
        dest.writeSerializable(this.additionalDiscountList);
    }

    public OrderPackage(Parcel in) {
        this.totalPrice = in.readInt();
        this.needPayPrice = in.readInt();
        this.totalAmount = in.readInt();
        this.shopCartMerchantList = in.createTypedArrayList(ShopCartMerchant.CREATOR);
        this.platformDiscount = in.readInt();
        this.platformCouponList = in.createTypedArrayList(MerchantCoupon.CREATOR);
        this.savePrice = in.readInt();
        this.orderType = in.readInt();
        // readSerializable returns Object, so this cast is unchecked; a null list written above
        // reads back as null.
        this.additionalDiscountList = (ArrayList<AdditionalList>) in.readSerializable();
    }

    public static final Creator<OrderPackage> CREATOR = new Creator<OrderPackage>() {
        @Override
        public OrderPackage createFromParcel(Parcel source) {
            return new OrderPackage(source);
        }

        @Override
        public OrderPackage[] newArray(int size) {
            return new OrderPackage[size];
        }
    };
}
