/*
 * A name/value attribute pair for a product variant, parcelled as two strings in a fixed order.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SkuAttr implements Parcelable {

    public String name;
    public String value;

    public SkuAttr() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    /**
     * Reads name and then value, the same order writeToParcel writes them.
     */
    public SkuAttr(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    public static final Creator<SkuAttr> CREATOR = new Creator<SkuAttr>() {
        @Override
        public SkuAttr createFromParcel(Parcel source) {
            return new SkuAttr(source);
        }

        @Override
        public SkuAttr[] newArray(int size) {
            return new SkuAttr[size];
        }
    };
}
