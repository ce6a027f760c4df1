/*
 * Carries one audit step of a refund, made of two ints and three strings, packed into and read
 * from a Parcel.
 */
package com.welnelin.android.haoshiqi.order.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RefoundProcessInfo implements Parcelable {

    public int auditType;
    public String reason;
    public String res;
    public String auditTime;
    public int auditStatus;

    /**
     * The read order int, string, string, string, int must mirror writeToParcel. For example,
     * swapping reason and res here would silently swap their values.
     */
    public RefoundProcessInfo(Parcel in) {
        auditType = in.readInt();
        reason = in.readString();
        res = in.readString();
        auditTime = in.readString();
        auditStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(auditType);
        dest.writeString(reason);
        dest.writeString(res);
        dest.writeString(auditTime);
        dest.writeInt(auditStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * RefoundDetailInfo uses this to rebuild its list of audit records.
     */
    public static final Creator<RefoundProcessInfo> CREATOR = new Creator<RefoundProcessInfo>() {
        @Override
        public RefoundProcessInfo createFromParcel(Parcel in) {
            return new RefoundProcessInfo(in);
        }

        @Override
        public RefoundProcessInfo[] newArray(int size) {
            return new RefoundProcessInfo[size];
        }
    };
}
