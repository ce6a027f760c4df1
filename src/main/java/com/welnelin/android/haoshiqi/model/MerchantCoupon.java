/*
 * Represents one coupon, filled from JSON mostly through @SerializedName mappings of snake_case
 * keys, and copied through a Parcel. canUse and selected have plain accessors but are not written
 * to the Parcel, so a rebuilt copy has both false. isRedeem is carried as a single byte.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MerchantCoupon implements Parcelable {
    public String title;
    public @SerializedName(value = "sub_title")String subTitle;
    public @SerializedName(value = "code")String code;
    public @SerializedName(value = "type")int type;
    public int value;
    /**
     * couponid is a long while startAt and endAt are ints, and writeToParcel uses writeLong and
     * writeInt to match each type.
     */
    public @SerializedName(value = "coupon_id")long couponid;
    public @SerializedName(value = "coupon_code")String couponcode;
    public @SerializedName(value = "merchant_id")int merchantid;
    public @SerializedName(value = "quota")int quota;
    public @SerializedName(value = "desc")String usagedesc;
    public @SerializedName(value = "usable_num")int usablenum;
    public @SerializedName(value = "term_of_validity")String termofvalidity;
    public int status;
    public @SerializedName(value = "enabled_time_display")String enabledtimedisplay;
    public @SerializedName(value = "member_coupon")int memberCoupon;
    public @SerializedName(value = "start_at")int startAt;
    public @SerializedName(value = "end_at")int endAt;

    public boolean isRedeem;

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public @SerializedName(value = "sub_content")String subContent;

    public boolean canUse; //可用的
    public boolean selected;

    /**
     * Gson fills fields on an instance made by this constructor; canUse and selected stay false
     * unless a setter changes them.
     */
    public MerchantCoupon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // subContent is written after memberCoupon and before startAt, not in declaration order,
        // and the constructor reads in this same sequence.
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.code);
        dest.writeInt(this.type);
        dest.writeInt(this.value);
        dest.writeLong(this.couponid);
        dest.writeString(this.couponcode);
        dest.writeInt(this.merchantid);
        dest.writeInt(this.quota);
        dest.writeString(this.usagedesc);
        dest.writeInt(this.usablenum);
        dest.writeString(this.termofvalidity);
        dest.writeInt(this.status);
        dest.writeString(this.enabledtimedisplay);
        dest.writeInt(this.memberCoupon);
        dest.writeString(this.subContent);
        dest.writeInt(this.startAt);
        dest.writeInt(this.endAt);
        dest.writeByte(this.isRedeem ? (byte) 1 : (byte) 0);
    }

    /**
     * Parcel reads are positional, so any change to this sequence needs the same change in
     * writeToParcel.
     */
    public MerchantCoupon(Parcel in) {
        this.title = in.readString();
        this.subTitle = in.readString();
        this.code = in.readString();
        this.type = in.readInt();
        this.value = in.readInt();
        this.couponid = in.readLong();
        this.couponcode = in.readString();
        this.merchantid = in.readInt();
        this.quota = in.readInt();
        this.usagedesc = in.readString();
        this.usablenum = in.readInt();
        this.termofvalidity = in.readString();
        this.status = in.readInt();
        this.enabledtimedisplay = in.readString();
        this.memberCoupon = in.readInt();
        this.subContent = in.readString();
        this.startAt = in.readInt();
        this.endAt = in.readInt();
        // A non-zero byte means true, matching the 1 or 0 written for isRedeem.
        this.isRedeem = in.readByte() != 0;
    }

    /**
     * Merchant's Parcel constructor rebuilds its coupons list through this CREATOR.
     */
    public static final Creator<MerchantCoupon> CREATOR = new Creator<MerchantCoupon>() {
        @Override
        public MerchantCoupon createFromParcel(Parcel source) {
            return new MerchantCoupon(source);
        }

        @Override
        public MerchantCoupon[] newArray(int size) {
            return new MerchantCoupon[size];
        }
    };
}
