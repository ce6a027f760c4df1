/*
 * Describes one entry in a share target picker: an icon resource, a label, an optional channel
 * Type and an optional ShareMsg. getShareModels builds the fixed list of targets. The Parcel form
 * stores the Type by ordinal, with -1 for null, and the constructor reverses that mapping.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelin.android.haoshiqi.R;

import java.util.ArrayList;

public class ShareModel implements Parcelable{
    /**
     * The ordinals of these constants are what gets parcelled, so reordering or inserting
     * constants changes how a written Parcel decodes.
     */
    public enum  Type{
        WECHAT,
        WECHAT_GROUP,
        QQ
    }
    public int imgResId;
    public String name;
    public Type type;
    public ShareMsg shareZone;

    public ShareModel(int imgResId, String name) {
        this.imgResId = imgResId;
        this.name = name;
    }

    public ShareModel(int imgResId, String name, Type type) {
        this.imgResId = imgResId;
        this.name = name;
        this.type = type;
    }

    /**
     * Returns a raw ArrayList with two entries, WeChat friends then QQ. WECHAT_GROUP is not
     * offered here, and shareZone is left null on both.
     */
    public static ArrayList getShareModels() {
        ArrayList list = new ArrayList();
        list.add(new ShareModel(R.drawable.ic_wechat, "微信好友",Type.WECHAT));
        list.add(new ShareModel(R.drawable.ic_qq, "QQ好友",Type.QQ));
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.imgResId);
        dest.writeString(this.name);
        // A null type is encoded as -1 so that the reader can tell it apart from the ordinal 0 of
        // WECHAT.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.shareZone, 0);
    }

    public ShareModel(Parcel in) {
        this.imgResId = in.readInt();
        this.name = in.readString();
        int tmpType = in.readInt();
        // A non-negative value indexes Type.values(). A value outside the enum's range would throw
        // here.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.shareZone = in.readParcelable(ShareMsg.class.getClassLoader());
    }

    public static final Creator<ShareModel> CREATOR = new Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel source) {
            return new ShareModel(source);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };
}
