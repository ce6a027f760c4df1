/*
 * Describes one new-user benefit item, with an icon, a title and an integer value, and carries it
 * across Android components as a Parcelable; the Parcel constructor reads the two strings and then
 * the int in the order writeToParcel writes them, and typed lists of it are rebuilt through
 * CREATOR.
 */
package com.welnelin.android.haoshiqi.model.order;

import android.os.Parcel;
import android.os.Parcelable;

public class NewUserBenefit implements Parcelable{
    public String icon;
    public String title;
    public int value;

    public NewUserBenefit(Parcel in) {
        icon = in.readString();
        title = in.readString();
        value = in.readInt();
    }

    public static final Creator<NewUserBenefit> CREATOR = new Creator<NewUserBenefit>() {
        @Override
        public NewUserBenefit createFromParcel(Parcel in) {
            return new NewUserBenefit(in);
        }

        @Override
        public NewUserBenefit[] newArray(int size) {
            return new NewUserBenefit[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeInt(value);
    }
}
