/*
 * Holds the ugc_id that comes back after a comment is submitted. Gson fills the field from the
 * JSON key ugc_id. writeToParcel and the Parcel constructor copy this single string out and back
 * in the same order.
 */
package com.welnelin.android.haoshiqi.comment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubmitData implements Parcelable {

    public static final Creator<SubmitData> CREATOR = new Creator<SubmitData>() {
        @Override
        public SubmitData createFromParcel(Parcel source) {
            return new SubmitData(source);
        }

        @Override
        public SubmitData[] newArray(int size) {
            return new SubmitData[size];
        }
    };
    @SerializedName("ugc_id")
    public String ugcId;

    public SubmitData(Parcel parcel) {
        this.ugcId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ugcId);
    }
}
