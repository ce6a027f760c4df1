/*
 * Holds the share content for one channel: the text, thumbnail and links, plus the WeChat
 * mini-program target. ShareInfo reads these fields when it builds per-channel ShareBeans, and
 * link decides whether a channel is used at all. The Parcel order differs from the declaration
 * order, so the writer and the Parcel constructor must be changed together.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareMsg implements Parcelable {
    public String title;// 标题
    public String content;// 内容
    public String thumbnail;// 缩略图
    /**
     * ShareInfo.toShareBean skips a channel whose link is null or empty.
     */
    public String link;// 分享网址
    public String sourceLink;// 附原始链接
    /**
     * When true, ShareInfo marks its WeChat friend share as "mini" and uses userName and pagePath.
     * Other channels ignore it.
     */
    public boolean isMini;// 是否为小程序路径分享
    public String userName;// 微信小程序使用的原始id
    public String pagePath;// 微信小程序使用的跳转路径

    public ShareMsg() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.thumbnail);
        dest.writeString(this.link);
        dest.writeString(this.sourceLink);
        dest.writeString(this.userName);
        dest.writeString(this.pagePath);
        // The boolean is written last as a single byte, 1 for true and 0 for false. The reader
        // treats any non-zero byte as true.
        dest.writeByte(this.isMini ? (byte) 1 : (byte) 0);
    }

    public ShareMsg(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.thumbnail = in.readString();
        this.link = in.readString();
        this.sourceLink = in.readString();
        this.userName = in.readString();
        this.pagePath = in.readString();
        this.isMini = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ShareMsg> CREATOR = new Parcelable.Creator<ShareMsg>() {
        @Override
        public ShareMsg createFromParcel(Parcel source) {
            return new ShareMsg(source);
        }

        @Override
        public ShareMsg[] newArray(int size) {
            return new ShareMsg[size];
        }
    };
}
