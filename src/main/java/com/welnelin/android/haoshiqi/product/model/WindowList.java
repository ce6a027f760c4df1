/*
 * Carries one product-window entry read from JSON and moves it between Android components through
 * a Parcel. writeToParcel writes the fields in a fixed order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.welnelin.android.haoshiqi.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WindowList implements Parcelable{

    @SerializedName("sku_id")
    public int skuId;
    @SerializedName("merchant_id")
    public int merchantId;
    @SerializedName("biz_type")
    public int bizType;
    @SerializedName("biz_id")
    public int bizId;
    public String title;
    public String thumbnail;
    @SerializedName("member_price")
    public int memberPrice;
    @SerializedName("market_price")
    public int marketPrice;
    public int price;
    public String link;
    @SerializedName("invalid_img")
    public String invalidImg;
    @SerializedName("lowest_price")
    public String lowestPrice;

    /**
     * Reads must follow writeToParcel's order exactly, including lowestPrice before invalidImg
     * even though their declarations run the other way. A field added to one side but not the
     * other shifts every later read.
     */
    public WindowList(Parcel in) {
        skuId = in.readInt();
        merchantId = in.readInt();
        bizType = in.readInt();
        bizId = in.readInt();
        title = in.readString();
        thumbnail = in.readString();
        memberPrice = in.readInt();
        marketPrice = in.readInt();
        price = in.readInt();
        link = in.readString();
        lowestPrice = in.readString();
        invalidImg = in.readString();
    }

    /**
     * The Android framework looks up this static CREATOR to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<WindowList> CREATOR = new Creator<WindowList>() {
        @Override
        public WindowList createFromParcel(Parcel in) {
            return new WindowList(in);
        }

        @Override
        public WindowList[] newArray(int size) {
            return new WindowList[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(skuId);
        dest.writeInt(merchantId);
        dest.writeInt(bizType);
        dest.writeInt(bizId);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeInt(memberPrice);
        dest.writeInt(marketPrice);
        dest.writeInt(price);
        dest.writeString(link);
        dest.writeString(lowestPrice);
        dest.writeString(invalidImg);
    }
}
