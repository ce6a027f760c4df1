/*
 * Holds a refund's reason text, picture list and audit records, and moves them through an Android
 * Parcel together with the nested RefoundProcessInfo items.
 */
package com.welnelin.android.haoshiqi.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RefoundDetailInfo implements Parcelable {

    @SerializedName("refundReasonDetail")
    public String refundReasonDetail;
    public ArrayList<String> pics;
    @SerializedName("refundOrderAuditRecords")
    public ArrayList<RefoundProcessInfo> refundOrderAuditRecords;


    /**
     * Reads the fields in the exact order writeToParcel writes them: the reason string, then the
     * string list, then the typed list. Changing one side without the other misreads the parcel.
     */
    public RefoundDetailInfo(Parcel in) {
        refundReasonDetail = in.readString();
        pics = in.createStringArrayList();
        refundOrderAuditRecords = in.createTypedArrayList(RefoundProcessInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(refundReasonDetail);
        dest.writeStringList(pics);
        // Each record is written by RefoundProcessInfo's own writeToParcel and read back through
        // its CREATOR.
        dest.writeTypedList(refundOrderAuditRecords);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RefoundDetailInfo> CREATOR = new Creator<RefoundDetailInfo>() {
        @Override
        public RefoundDetailInfo createFromParcel(Parcel in) {
            return new RefoundDetailInfo(in);
        }

        @Override
        public RefoundDetailInfo[] newArray(int size) {
            return new RefoundDetailInfo[size];
        }
    };
}
