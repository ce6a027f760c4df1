/*
 * Holds one SKU line of an order, carried as a Parcelable in OrderAvalibleCoupon's skusInfo list.
 * The parcel order is skuId, amount, price, merchantId, discount in both directions.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderSkuInfo implements Parcelable{
    public int skuId;
    /**
     * amount and price stay as the strings received; nothing here parses them into numbers.
     */
    public String amount;
    public String price;
    public int merchantId;
    public int discount;

    public OrderSkuInfo(Parcel in) {
        skuId = in.readInt();
        amount = in.readString();
        price = in.readString();
        merchantId = in.readInt();
        discount = in.readInt();
    }

    public static final Creator<OrderSkuInfo> CREATOR = new Creator<OrderSkuInfo>() {
        @Override
        public OrderSkuInfo createFromParcel(Parcel in) {
            return new OrderSkuInfo(in);
        }

        @Override
        public OrderSkuInfo[] newArray(int size) {
            return new OrderSkuInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(skuId);
        parcel.writeString(amount);
        parcel.writeString(price);
        parcel.writeInt(merchantId);
        parcel.writeInt(discount);
    }
}
