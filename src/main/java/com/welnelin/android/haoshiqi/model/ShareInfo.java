/*
 * Turns a server-style share description into the ShareBean the share flow uses, and carries it
 * between components as a Parcelable. The top-level link, title and imgUrl fill the generic web
 * share, while each of the three ShareMsg channel fields can add its own sub-bean. Parcel writing
 * and the Parcel constructor must keep the same field order, with the three ShareMsg objects first
 * and the five strings after them.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.browser.model.ShareBean;

public class ShareInfo implements Parcelable {
    public ShareMsg firendsZone;
    public ShareMsg wechat;
    public ShareMsg mobileQQ;
    public String imgUrl;
    public String version;
    public String target;
    public String link;
    public String title;

    public ShareInfo() {
    }

    /**
     * A channel gets its own sub-bean only when its ShareMsg is non-null and has a non-empty link.
     * Otherwise that ShareBean field stays at whatever ShareBean sets by default. For example, a
     * ShareInfo with only wechat.link set produces a bean with weixin filled and no weixinTimeline
     * or qq sub-bean.
     */
    public ShareBean toShareBean() {
        ShareBean shareBean = new ShareBean();
        shareBean.url = link;
        shareBean.title = title;
        // There is no separate description field at this level, so the title doubles as the
        // description.
        shareBean.desc = title;
        shareBean.link = link;
        shareBean.image = imgUrl;
        shareBean.shareType = "web";

        if (wechat != null && !TextUtils.isEmpty(wechat.link)) {
            shareBean.weixin = new ShareBean();
            shareBean.weixin.url = wechat.sourceLink;
            shareBean.weixin.title = wechat.title;
            shareBean.weixin.desc = wechat.content;
            shareBean.weixin.link = wechat.link;
            shareBean.weixin.image = wechat.thumbnail;
            // Only the WeChat friend channel can become a mini-program share. userName and
            // pagePath are copied either way, but the type is "mini" only when isMini is true.
            shareBean.weixin.shareType = wechat.isMini ? "mini" : "web";
            shareBean.weixin.userName = wechat.userName;
            shareBean.weixin.path = wechat.pagePath;
        }

        if (firendsZone != null && !TextUtils.isEmpty(firendsZone.link)) {
            shareBean.weixinTimeline = new ShareBean();
            shareBean.weixinTimeline.url = firendsZone.sourceLink;
            shareBean.weixinTimeline.title = firendsZone.title;
            shareBean.weixinTimeline.desc = firendsZone.content;
            shareBean.weixinTimeline.link = firendsZone.link;
            shareBean.weixinTimeline.image = firendsZone.thumbnail;
            // Timeline and QQ shares are always typed "web". Their isMini, userName and pagePath
            // are not read.
            shareBean.weixinTimeline.shareType = "web";
        }
        if (mobileQQ != null && !TextUtils.isEmpty(mobileQQ.link)) {
            shareBean.qq = new ShareBean();
            shareBean.qq.url = mobileQQ.sourceLink;
            shareBean.qq.title = mobileQQ.title;
            shareBean.qq.desc = mobileQQ.content;
            shareBean.qq.link = mobileQQ.link;
            shareBean.qq.image = mobileQQ.thumbnail;
            shareBean.qq.shareType = "web";
        }
        return shareBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null channels are written as null by writeParcelable and come back as null in the Parcel
        // constructor.
        dest.writeParcelable(this.firendsZone, 0);
        dest.writeParcelable(this.wechat, 0);
        dest.writeParcelable(this.mobileQQ, 0);
        dest.writeString(this.imgUrl);
        dest.writeString(this.version);
        dest.writeString(this.target);
        dest.writeString(this.link);
        dest.writeString(this.title);
    }

    public ShareInfo(Parcel in) {
        this.firendsZone = in.readParcelable(ShareMsg.class.getClassLoader());
        this.wechat = in.readParcelable(ShareMsg.class.getClassLoader());
        this.mobileQQ = in.readParcelable(ShareMsg.class.getClassLoader());
        this.imgUrl = in.readString();
        this.version = in.readString();
        this.target = in.readString();
        this.link = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
