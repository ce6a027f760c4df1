/*
 * One pricing batch of a SKU whose price falls linearly over time from price toward lowestPrice.
 * Prices are int amounts divided by 100 to get the displayed value. computePriceSpace must run
 * first to derive the per-time-unit drop from the batch's selling window. getRealPrice then
 * applies that drop to the time elapsed since sellerTime on the server clock, clamped between the
 * two prices.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.google.gson.annotations.SerializedName;

public class SkuBatch implements Parcelable {

    public String batch;
    public int skuId;
    public int price;
    @SerializedName("expired_date")
    public long expiredDate;
    @SerializedName("seller_time")
    public long sellerTime;
    @SerializedName("lowest_price")
    public int lowestPrice;
    /**
     * -1 marks the rate as not yet computed. computePriceSpace only fills it while it still holds
     * -1.
     */
    public double priceSpaceSeconds = -1;

    public SkuBatch() {
    }

    /**
     * The window runs from sellerTime to expiredDate minus the SKU's offlineBeforeExpired. For
     * example, price 1000, lowestPrice 400 and a window of 600 give 600 / 600 / 100 = 0.01 per
     * time unit. A zero window gives Infinity or NaN in double division.
     */
    public void computePriceSpace(SkuInfo sku) {
        long spaceTime = expiredDate - sku.offlineBeforeExpired - sellerTime;
        if (priceSpaceSeconds == -1) {
            priceSpaceSeconds = (price - lowestPrice) * 1.0 / spaceTime / 100;
        }
    }

    public double getRealPrice() {
        // If server time is at or before sellerTime, it returns lowestPrice. A rate of zero or
        // less, including the uncomputed -1, returns the full price. For example, price 1000 and
        // rate 0.01 after 300 units give 10.0 - 3.0 = 7.0, which is then clamped between
        // lowestPrice/100 and price/100.
        long disTime = ServerTimeUtils.getServerTime() - sellerTime;
        if (disTime <= 0) { //低于最小时间，默认返回最低价
            return MoneyUtils.getRightValue((double) lowestPrice / 100);
        }

        if (priceSpaceSeconds <= 0) {
            return MoneyUtils.getRightValue((double) price / 100);
        }

        double reducePrice = priceSpaceSeconds * disTime;
        double finalPrice = price / 100.0 - reducePrice;
        if (finalPrice <= (double) lowestPrice / 100) {
            return MoneyUtils.getRightValue((double) lowestPrice / 100);
        } else if (finalPrice >= (double) price / 100) {
            return MoneyUtils.getRightValue((double) price / 100);
        }

        return MoneyUtils.getRightValue(finalPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.batch);
        dest.writeInt(this.skuId);
        dest.writeInt(this.price);
        dest.writeLong(this.expiredDate);
        dest.writeLong(this.sellerTime);
        dest.writeInt(this.lowestPrice);
        // The computed rate is parcelled too, so a rebuilt batch does not need computePriceSpace
        // again.
        dest.writeDouble(this.priceSpaceSeconds);
    }

    public SkuBatch(Parcel in) {
        this.batch = in.readString();
        this.skuId = in.readInt();
        this.price = in.readInt();
        this.expiredDate = in.readLong();
        this.sellerTime = in.readLong();
        this.lowestPrice = in.readInt();
        this.priceSpaceSeconds = in.readDouble();
    }

    public static final Creator<SkuBatch> CREATOR = new Creator<SkuBatch>() {
        @Override
        public SkuBatch createFromParcel(Parcel source) {
            return new SkuBatch(source);
        }

        @Override
        public SkuBatch[] newArray(int size) {
            return new SkuBatch[size];
        }
    };
}
