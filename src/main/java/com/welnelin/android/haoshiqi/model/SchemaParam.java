package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class SchemaParam implements Parcelable {
    public String key;
    public String values;

    public SchemaParam() {
    }

    /**
     * 解析 query 字符串，返回除 key 以外的所有参数
     */
    public static ArrayList<SchemaParam> getOtherParams(String key, String query) {
        ArrayList<SchemaParam> list = new ArrayList<>();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(query)) {
            return list;
        }
        // Each pair is split on the first "=" only in spirit; a value that itself contains "=" is
        // cut at that sign, and an empty value stays empty. Pairs are kept in query order.
        String[] queryArray = query.split("&");
        for (int i = 0; i < queryArray.length; i++) {
            String[] queryArrays = queryArray[i].split("=", -1);
            // The match is exact and case-sensitive, so every pair whose name equals key is
            // dropped, not just the first.
            if (!key.equals(queryArrays[0])) {
                SchemaParam param = new SchemaParam();
                param.key = queryArrays[0];
                param.values = queryArrays.length > 1 ? queryArrays[1] : "";
                list.add(param);
            }
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.values);
    }

    public SchemaParam(Parcel in) {
        this.key = in.readString();
        this.values = in.readString();
    }

    public static final Parcelable.Creator<SchemaParam> CREATOR = new Parcelable.Creator<SchemaParam>() {
        @Override
        public SchemaParam createFromParcel(Parcel source) {
            return new SchemaParam(source);
        }

        @Override
        public SchemaParam[] newArray(int size) {
            return new SchemaParam[size];
        }
    };
}
