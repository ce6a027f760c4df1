/*
 * Carries two strings through an Android Parcel. The constructor reads them in the same order that
 * writeToParcel writes them, and CREATOR lets the framework rebuild instances from a parcel.
 */
package com.welnelin.android.haoshiqi.shopcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TextDetial implements Parcelable {
    public String first;
    public String second;

    public TextDetial(Parcel in) {
        // Must read first and then second, matching the write order below. Swapping either side
        // would silently exchange the two values.
        first = in.readString();
        second = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first);
        dest.writeString(second);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are packed in the parcel.
        return 0;
    }

    public static final Creator<TextDetial> CREATOR = new Creator<TextDetial>() {
        @Override
        public TextDetial createFromParcel(Parcel in) {
            return new TextDetial(in);
        }

        @Override
        public TextDetial[] newArray(int size) {
            return new TextDetial[size];
        }
    };
}
