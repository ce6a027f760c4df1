/*
 * Parcelable holder for a WeChat official account's display data, so it can be passed between
 * Android components; writeToParcel and the Parcel constructor handle its five string fields.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微信公共号
 */
public class WechatService implements Parcelable {

    public String title;
    public String desc;
    public String avatar;
    public String qrCode;
    public String account;//订阅号


    /**
     * Fields are read in the same order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    public WechatService(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        this.avatar = in.readString();
        this.qrCode = in.readString();
        this.account = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(avatar);
        dest.writeString(qrCode);
        dest.writeString(account);
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<WechatService> CREATOR = new Creator<WechatService>() {
        @Override
        public WechatService createFromParcel(Parcel source) {
            return new WechatService(source);
        }

        @Override
        public WechatService[] newArray(int size) {
            return new WechatService[size];
        }
    };
}
