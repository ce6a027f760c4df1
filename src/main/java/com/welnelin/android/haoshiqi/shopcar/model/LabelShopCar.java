/*
 * Parcelable label with an icon, a title and a list of TextDetial entries. The Parcel constructor
 * must read icon, title and then the typed list in the same order that writeToParcel writes them,
 * or the fields come back shifted.
 */
package com.welnelin.android.haoshiqi.shopcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LabelShopCar implements Parcelable {
    public String icon;
    public String title;

    public LabelShopCar(Parcel in) {
        icon = in.readString();
        title = in.readString();
        text = in.createTypedArrayList(TextDetial.CREATOR);
    }

    public ArrayList<TextDetial> text;

    public LabelShopCar() {

    }

    public static final Creator<LabelShopCar> CREATOR = new Creator<LabelShopCar>() {
        @Override
        public LabelShopCar createFromParcel(Parcel in) {
            return new LabelShopCar(in);
        }

        @Override
        public LabelShopCar[] newArray(int size) {
            return new LabelShopCar[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(icon);
        parcel.writeString(title);
        parcel.writeTypedList(text);
    }
}
