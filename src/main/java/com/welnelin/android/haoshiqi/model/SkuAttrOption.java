/*
 * One attribute dimension of a product, such as a variant axis, holding a display name and the
 * option items parsed from the JSON "list" key. It formats the name for display, reports whether
 * any option exists, and parcels its name and items in a fixed order.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SkuAttrOption implements Parcelable {

    public String name;
    @SerializedName("list")
    public ArrayList<SkuAttrOptionItem> items;

    public SkuAttrOption() {
    }

    /**
     * Appends a full-width colon unless the name already contains one, so "Size" becomes "Size：".
     * A null name throws a NullPointerException.
     */
    public String getShowName() {
        String showName = name;
        if (!name.contains("："))  {
            showName += "：";
        }

        return showName;
    }

    /**
     * False for both a null and an empty item list.
     */
    public boolean isEnable() {
        return items != null && items.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeTypedList(this.items);
    }

    public SkuAttrOption(Parcel in) {
        this.name = in.readString();
        this.items = in.createTypedArrayList(SkuAttrOptionItem.CREATOR);
    }

    public static final Creator<SkuAttrOption> CREATOR = new Creator<SkuAttrOption>() {
        @Override
        public SkuAttrOption createFromParcel(Parcel source) {
            return new SkuAttrOption(source);
        }

        @Override
        public SkuAttrOption[] newArray(int size) {
            return new SkuAttrOption[size];
        }
    };
}
