/*
 * Holds the data for one share request, filled from JSON through Gson field names and passed
 * between Android components as a Parcelable. Besides the common fields, nested ShareBean
 * instances for weixin, weixin_timeline, qq, qzone and weibo carry per-channel overrides that
 * ShareUtils merges into the outer bean for the chosen channel. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.welnelin.android.haoshiqi.browser.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareBean implements Parcelable {

    public String url;
    public String title;
    public String desc;
    public String link;
    /**
     * The JSON key is imgUrl while the field is image; ShareUtils loads it for WeChat shares and
     * passes it to QQ.
     */
    @SerializedName(value = "imgUrl")
    public String image;
    public String shareType;
    public int type;
    public String wakeup;
    /**
     * When set, a timeline image share sends this bitmap directly instead of loading image.
     */
    public Bitmap bitmap;
    /**
     * userName and path are only passed on by the WeChat mini-program share.
     */
    public String userName;
    public String path;
    @SerializedName(value = "weixin")
    public ShareBean weixin;
    @SerializedName(value = "weixin_timeline")
    public ShareBean weixinTimeline;
    @SerializedName(value = "qq")
    public ShareBean qq;
    @SerializedName(value = "qzone")
    public ShareBean qzone;
    @SerializedName(value = "weibo")
    public ShareBean weibo;
    @SerializedName(value = "image")
    public ShareImageInfo shareImageInfo;
    public String[] onlySelectChannel;

    public ShareBean() {

    }

    /**
     * Must mirror writeToParcel field for field; nested beans, the bitmap and shareImageInfo may
     * be null, because writeParcelable and readParcelable carry a null through.
     */
    public ShareBean(Parcel parcel) {
        this.type = parcel.readInt();
        this.url = parcel.readString();
        this.title = parcel.readString();
        this.desc = parcel.readString();
        this.link = parcel.readString();
        this.image = parcel.readString();
        this.shareType = parcel.readString();
        this.wakeup = parcel.readString();
        this.bitmap = parcel.readParcelable(Bitmap.class.getClassLoader());
        this.userName = parcel.readString();
        this.path = parcel.readString();
        this.weixin = parcel.readParcelable(ShareBean.class.getClassLoader());
        this.weixinTimeline = parcel.readParcelable(ShareBean.class.getClassLoader());
        this.qq = parcel.readParcelable(ShareBean.class.getClassLoader());
        this.qzone = parcel.readParcelable(ShareBean.class.getClassLoader());
        this.weibo = parcel.readParcelable(ShareBean.class.getClassLoader());
        this.shareImageInfo = parcel.readParcelable(ShareImageInfo.class.getClassLoader());
        this.onlySelectChannel = parcel.createStringArray();
    }

    /**
     * Sets only the four display fields; type stays 0 and every other field stays null.
     */
    public ShareBean(String title, String desc, String link, String image) {
        this.title = title;
        this.desc = desc;
        this.link = link;
        this.image = image;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.link);
        dest.writeString(this.image);
        dest.writeString(this.shareType);
        dest.writeString(this.wakeup);
        dest.writeParcelable(this.bitmap, flags);
        dest.writeString(this.userName);
        dest.writeString(this.path);
        dest.writeParcelable(this.weixin, flags);
        dest.writeParcelable(this.weixinTimeline, flags);
        dest.writeParcelable(this.qq, flags);
        dest.writeParcelable(this.qzone, flags);
        dest.writeParcelable(this.weibo, flags);
        dest.writeParcelable(this.shareImageInfo, flags);
        dest.writeStringArray(this.onlySelectChannel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readParcelable uses this creator to rebuild the outer bean as well as each nested channel
     * bean.
     */
    public static final Parcelable.Creator<ShareBean> CREATOR = new Parcelable.Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    /**
     * Image entry mapped from the "image" JSON key; its only constructor reads from a Parcel,
     * taking title then imgUrl as writeToParcel writes them.
     */
    public static class ShareImageInfo implements Parcelable {

        public String title;
        public String imgUrl;

        public ShareImageInfo(Parcel parcel) {
            this.title = parcel.readString();
            this.imgUrl = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.imgUrl);
        }

        public static final Parcelable.Creator<ShareImageInfo> CREATOR = new Parcelable.Creator<ShareImageInfo>() {

            @Override
            public ShareImageInfo createFromParcel(Parcel parcel) {
                return new ShareImageInfo(parcel);
            }

            @Override
            public ShareImageInfo[] newArray(int i) {
                return new ShareImageInfo[i];
            }
        };
    }
}
