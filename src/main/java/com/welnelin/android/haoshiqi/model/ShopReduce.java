/*
 * Carries a store's full-reduction promotion: a title, the price for the next tier, and a list of
 * detail lines, each with a text and a status flag. Both the outer class and DetailList are
 * Parcelables that read and write their fields in matching order.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

//店铺满减活动信息
public class ShopReduce implements Parcelable {
    public String tips;//标题

    public int price;//下一券的满足价格


    /**
     * Reads only tips and price. detailList is not parcelled, so it is null on a copy rebuilt from
     * a Parcel.
     */
    public ShopReduce(Parcel in) {
        tips = in.readString();
        price = in.readInt();
    }

    public static final Creator<ShopReduce> CREATOR = new Creator<ShopReduce>() {
        @Override
        public ShopReduce createFromParcel(Parcel in) {
            return new ShopReduce(in);
        }

        @Override
        public ShopReduce[] newArray(int size) {
            return new ShopReduce[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tips);
        dest.writeInt(price);
    }

    /**
     * The status flag is stored in the Parcel as one byte, 1 for true and 0 for false, and any
     * nonzero byte reads back as true.
     */
    public static class DetailList implements Parcelable{
        public String text;//满减文案
        public boolean status;//满减状态


        public DetailList(Parcel in) {
            text = in.readString();
            status = in.readByte() != 0;
        }

        public static final Creator<DetailList> CREATOR = new Creator<DetailList>() {
            @Override
            public DetailList createFromParcel(Parcel in) {
                return new DetailList(in);
            }

            @Override
            public DetailList[] newArray(int size) {
                return new DetailList[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeByte((byte) (status ? 1 : 0));
        }
    }

    /**
     * Filled from the "detail_list" JSON key. It is not part of the parcelled state.
     */
    @SerializedName("detail_list")
    public ArrayList<DetailList> detailList;//满减明细列表信息
}
