/*
 * Models a shipping address that Gson fills from snake_case JSON keys and that is passed between
 * screens as a Parcelable. Besides the fields, it builds display strings: a concatenated address,
 * a contact name shortened for lists, and a mobile number with digits masked. It also hands the
 * region parts to Address.getAddress. copy, writeToParcel and the Parcel constructor each list the
 * fields by hand, so a new field must be added to each of them where it applies.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 收货地址
 */
public class ShippingAddress implements Parcelable{
    /**
     * getContacter(true) cuts names longer than this many characters.
     */
    public static final int MAX_NAME_TEXT = 5; // 姓名会把过长内容遮盖
    /**
     * getMobile inserts this mask, and it also checks for it to see whether a number is already
     * masked.
     */
    public static final String REPLAYCE_TAG = "****";

    @SerializedName("province_id")
    public int provinceId;
    public String province;
    @SerializedName("city_id")
    public int cityId;
    public String city;
    @SerializedName("district_id")
    public int districtId;
    public String district;
    @SerializedName("detail_address")
    public String detailAddress;
    public String contacter;
    public String mobile;
    public int id;

    @SerializedName("is_default")
    public int isDefault; // 0不设置为默认地址 1设置为默认地址

    public ShippingAddress() {
    }

    /**
     * Copies the region ids and names, the detail address, contacter and mobile. id and isDefault
     * are left as they were, so the target keeps its own identity and default flag.
     */
    public void copy(ShippingAddress address) {
        this.provinceId = address.provinceId;
        this.province = address.province;
        this.city = address.city;
        this.cityId = address.cityId;
        this.district = address.district;
        this.districtId = address.districtId;
        this.detailAddress = address.detailAddress;

        this.contacter = address.contacter;
        this.mobile = address.mobile;
    }

    public Address getProvince() {
        return Address.getAddress(provinceId, province, Address.Type.PROVINCE);
    }

    public Address getCity() {
        return Address.getAddress(cityId, city, Address.Type.CITY);
    }

    public Address getDistrict() {
        return Address.getAddress(districtId, district, Address.Type.DISTRICT);
    }

    /**
     * contacter must be non-null. With sub true, "ABCDEFG" (7 characters) becomes "ABCDE...". A
     * name of exactly 5 characters, or any name when sub is false, is returned unchanged.
     */
    public String getContacter(boolean sub) {
        if (contacter.length() > MAX_NAME_TEXT && sub) {
            return contacter.substring(0, MAX_NAME_TEXT) + "...";
        }
        return contacter;
    }


    /**
     * 获得头部地址
     */
    public String getHeadAddress() {
        // The parts are joined with no separator, in province, city, district order.
        return province + city + district;
    }

    /**
     * 获得完整地址
     */
    public String getFormatAddress() {
        return getHeadAddress() + detailAddress;
    }

    /**
     * 隐藏手机号中4位
     */
    public String getMobile() {
        // Only the masked form is returned; mobile keeps the real number. mobile must be at least
        // 7 characters long. Example: "12345678901" becomes "123****8901".
        if (!mobile.contains(REPLAYCE_TAG)) {
            return mobile.substring(0, 3)
                    + REPLAYCE_TAG + mobile.substring(7, mobile.length());
        }
        // A number that already contains "****" is returned as is, so masking twice does not cut
        // more digits.
        return mobile;
    }

    public boolean isDefault() {
        // Only the value 1 counts as default. Any other stored value reads as false.
        return isDefault == 1;
    }

    public void setToDefault(boolean toDefault) {
        if (toDefault) {
            isDefault = 1;
        } else {
            isDefault = 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written first and detailAddress comes after mobile, unlike the declaration order.
        // The Parcel constructor reads in exactly this sequence.
        dest.writeInt(this.id);
        dest.writeInt(this.provinceId);
        dest.writeString(this.province);
        dest.writeInt(this.cityId);
        dest.writeString(this.city);
        dest.writeInt(this.districtId);
        dest.writeString(this.district);
        dest.writeString(this.contacter);
        dest.writeString(this.mobile);
        dest.writeString(this.detailAddress);
        dest.writeInt(this.isDefault);
    }

    public ShippingAddress(Parcel in) {
        this.id = in.readInt();
        this.provinceId = in.readInt();
        this.province = in.readString();
        this.cityId = in.readInt();
        this.city = in.readString();
        this.districtId = in.readInt();
        this.district = in.readString();
        this.contacter = in.readString();
        this.mobile = in.readString();
        this.detailAddress = in.readString();
        this.isDefault = in.readInt();
    }

    public static final Parcelable.Creator<ShippingAddress> CREATOR = new Parcelable.Creator<ShippingAddress>() {
        @Override
        public ShippingAddress createFromParcel(Parcel source) {
            return new ShippingAddress(source);
        }

        @Override
        public ShippingAddress[] newArray(int size) {
            return new ShippingAddress[size];
        }
    };
}
