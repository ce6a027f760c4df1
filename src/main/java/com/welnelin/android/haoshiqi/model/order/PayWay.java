/*
 * Holds an id, a name and an icon string, and lets Android pass them between components as a
 * Parcelable.
 */
package com.welnelin.android.haoshiqi.model.order;

import android.os.Parcel;
import android.os.Parcelable;

public class PayWay implements Parcelable {
    public int id;
    public String name;
    public String icon;

    public PayWay() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them (int, then two strings);
     * changing one side without the other corrupts every unparcelled copy.
     */
    public PayWay(Parcel in) {
        id = in.readInt();
        name = in.readString();
        icon = in.readString();
    }

    public static final Creator<PayWay> CREATOR = new Creator<PayWay>() {
        @Override
        public PayWay createFromParcel(Parcel in) {
            return new PayWay(in);
        }

        @Override
        public PayWay[] newArray(int size) {
            return new PayWay[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(icon);
    }
}
