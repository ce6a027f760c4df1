/*
 * Gson model for one banner, with the image and url JSON keys renamed to imgUrl and targetUrl;
 * getType turns the integer type code into an enum.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

public class Banner {
    public enum Type {
        NONE, WEB, SCHEMA
    }

    public int id;
    public int type; // 2 web, 3 schema, otherwise none

    public String tsmId;

    @SerializedName("image")
    public String imgUrl;

    @SerializedName("url")
    public String targetUrl;

    public int starttime;
    public int endtime;
    public int priority;

    /**
     * A missing type key leaves 0, which falls to NONE like any code except 2 and 3.
     */
    public Type getType() {
        switch (type) {
            case 2:
                return Type.WEB;
            case 3:
                return Type.SCHEMA;
            default:
                return Type.NONE;
        }
    }
}
