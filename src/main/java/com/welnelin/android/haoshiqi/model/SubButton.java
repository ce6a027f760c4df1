/*
 * A button entry read from JSON, whose numeric jump type maps onto Banner.Type.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

public class SubButton {
    public static int MAX_COUNT = 5;
    public int id;
    public String label;
    @SerializedName("jump_type")
    public int jumpType;
    @SerializedName("jump_url")
    public String jumpUrl;
    public String icon;

    /**
     * A jump type of 2 maps to WEB, 3 to SCHEMA, and any other value to NONE.
     */
    public Banner.Type getType() {
        switch (jumpType) {
            case 2: return Banner.Type.WEB;
            case 3: return Banner.Type.SCHEMA;
            default:return Banner.Type.NONE;
        }
    }

    @SerializedName("has_tag")

    public int hasTag;
    @SerializedName("tag_icon")
    public boolean tagIcon;

    /**
     * Only the value 1 counts as tagged.
     */
    public boolean isHastag() {
        return hasTag == 1;
    }
}
