/*
 * One selectable value within an attribute option, paired with the id of the SKU it maps to. It is
 * parcelled as a string followed by an int.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SkuAttrOptionItem implements Parcelable {

    public String value;
    public int skuId;

    public SkuAttrOptionItem() {
    }

    /**
     * skuId > 0 时该选项可选
     *
     * @return true or false
     */
    public boolean isEnable() {
        return skuId > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeInt(this.skuId);
    }

    /**
     * Reads value and then skuId, matching writeToParcel.
     */
    public SkuAttrOptionItem(Parcel in) {
        this.value = in.readString();
        this.skuId = in.readInt();
    }

    public static final Creator<SkuAttrOptionItem> CREATOR = new Creator<SkuAttrOptionItem>() {
        @Override
        public SkuAttrOptionItem createFromParcel(Parcel source) {
            return new SkuAttrOptionItem(source);
        }

        @Override
        public SkuAttrOptionItem[] newArray(int size) {
            return new SkuAttrOptionItem[size];
        }
    };
}
