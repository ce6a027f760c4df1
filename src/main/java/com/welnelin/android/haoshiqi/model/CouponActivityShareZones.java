/*
 * Holds one share target's text, zone name, link and thumbnail address, and copies these five
 * strings to and from a Parcel.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享信息
 */
public class CouponActivityShareZones implements Parcelable {
    public static final Creator<CouponActivityShareZones> CREATOR = new Creator<CouponActivityShareZones>() {
        @Override
        public CouponActivityShareZones createFromParcel(Parcel in) {
            return new CouponActivityShareZones(in);
        }

        @Override
        public CouponActivityShareZones[] newArray(int size) {
            return new CouponActivityShareZones[size];
        }
    };
    public String content; // 内容
    public String title; // 标题
    public String zone; // 比如： “wechat“
    public String url;
    public String thumbnail; // 图标地址

    public CouponActivityShareZones() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The five strings go out in declaration order, and the Parcel constructor reads them back in
     * that same order; a new field must be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.title);
        dest.writeString(this.zone);
        dest.writeString(this.url);
        dest.writeString(this.thumbnail);
    }

    public CouponActivityShareZones(Parcel in) {
        this.content = in.readString();
        this.title = in.readString();
        this.zone = in.readString();
        this.url = in.readString();
        this.thumbnail = in.readString();
    }
}
