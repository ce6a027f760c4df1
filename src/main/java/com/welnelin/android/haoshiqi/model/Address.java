/*
 * Represents one region entry with an id and province, city and district name slots. getAddress
 * fills only the slot of the given level, and getType and getValue then report the first non-null
 * slot in province, city, district order. getRequestType picks the next finer level to ask for,
 * based on which slots are filled. Instances cross process boundaries as Parcelables that write
 * and read id, province, city and district in the same order.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Address implements Parcelable {
    public enum Type {
        PROVINCE,
        CITY,
        DISTRICT
    }

    public int id;
    public String province;
    public String city;
    public String district;
    /**
     * Not written to the Parcel, so an unparceled copy always starts false.
     */
    public boolean isSelcted;

    public Address() {
    }

    public Address(int id, String province, String city, String district) {
        this.id = id;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    /**
     * A null type throws NullPointerException at the switch; none of the three constants reaches
     * the final return null.
     */
    public static Address getAddress(int id, String name, Type type) {
        switch (type) {
            case PROVINCE:
                return new Address(id, name, null, null);
            case CITY:
                return new Address(id, null, name, null);
            case DISTRICT:
                return new Address(id, null, null, name);
        }
        return null;
    }

    public String getLogText() {
        // Concatenation prints null for empty slots: id 5 with only city X gives 5-nullXnull.
        return id + "-" + province + city + district;
    }

    /**
     * A province without a city asks for cities, and a city without a district asks for districts;
     * a district-only or fully filled entry yields null.
     */
    public Type getRequestType() {
        if (province != null && city == null) return Type.CITY;
        if (city != null && district == null) return Type.DISTRICT;
        return null;
    }

    public Type getType() {
        if (province != null) {
            return Type.PROVINCE;
        }

        if (city != null) {
            return Type.CITY;
        }

        if (district != null) {
            return Type.DISTRICT;
        }

        return null;
    }

    public String getValue() {
        if (province != null) {
            return province;
        }
        if (city != null) {
            return city;
        }
        if (district != null) {
            return district;
        }
        return null;
    }

    /**
     * Reads must follow the writeToParcel order exactly.
     */
    public Address(Parcel in) {
        id = in.readInt();
        province = in.readString();
        city = in.readString();
        district = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
