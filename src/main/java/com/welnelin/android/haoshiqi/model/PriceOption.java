/*
 * Holds one price-range filter option, with start and end in units that are divided by 100 for
 * display, and an end of 0 meaning the range has no upper bound. getServerFormat builds the
 * request value and getShowPrice builds the label. Only start and end are parceled.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceOption implements Parcelable{
    public int start;
    public int end;//0则表示没有
    public boolean isSelected;

    /**
     * Sends raw values, for example start 1000 and end 5000 give "1000,5000", and start 1000 with
     * end 0 gives "1000".
     */
    public String getServerFormat(){
        if (end > 0) {
            return start + "," + end;
        } else {
            return String.valueOf(start);
        }
    }

    /**
     * Integer division drops remainders: start 1050 and end 5000 give "10-50"; start 1050 with end
     * 0 gives "10以上".
     */
    public String getShowPrice() {
        if (end > 0) {
            return start / 100 + "-" + end / 100;
        } else {
            return start / 100 + "以上";
        }
    }

    /**
     * Only start and end are read, so isSelected is false on every instance rebuilt from a parcel.
     */
    public PriceOption(Parcel in) {
        start = in.readInt();
        end = in.readInt();
    }

    /**
     * Needed by PriceOptionAll and PriceOptionEdit, whose implicit constructors call it.
     */
    public PriceOption() {
    }

    public static final Creator<PriceOption> CREATOR = new Creator<PriceOption>() {
        @Override
        public PriceOption createFromParcel(Parcel in) {
            return new PriceOption(in);
        }

        @Override
        public PriceOption[] newArray(int size) {
            return new PriceOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(start);
        parcel.writeInt(end);
    }

}
