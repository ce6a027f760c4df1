/*
 * Gson model for a city that maps the city and province JSON keys onto the name fields.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

public class City {
    public int cityId;
    @SerializedName("city")
    public String cityName;

    public int provinceId;
    @SerializedName("province")
    public String provinceName;

    public int aMapId;
    public long savedTime;
}
