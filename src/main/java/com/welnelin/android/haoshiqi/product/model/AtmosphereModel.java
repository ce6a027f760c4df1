/*
 * Describes a display style read from JSON: badge and background image addresses, a label colour
 * and label text, all as plain strings, plus a numeric type. isSupportedType checks that type
 * against its fixed set. SkuDetailModel holds one of these through atmosphere_info.
 */
package com.welnelin.android.haoshiqi.product.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AtmosphereModel implements Serializable{

    @SerializedName("badge_image")
    public String badgeImage;
    @SerializedName("badge_image_two")
    public String badgeImageTwo;
    @SerializedName("bg_image")
    public String bgImage;
    @SerializedName("label_bg_color")
    public String labelBgColor;
    @SerializedName("label_txt")
    public String labelText;
    public int type;

    public String getBadgeImage() {
        return badgeImage;
    }

    public void setBadgeImage(String badgeImage) {
        this.badgeImage = badgeImage;
    }

    public String getBadgeImageTwo() {
        return badgeImageTwo;
    }

    public void setBadgeImageTwo(String badgeImageTwo) {
        this.badgeImageTwo = badgeImageTwo;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getLabelBgColor() {
        return labelBgColor;
    }

    public void setLabelBgColor(String labelBgColor) {
        this.labelBgColor = labelBgColor;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * @return 是否是支持的氛围类型（1、2、3）
     */
    public boolean isSupportedType(){
        // Any other value returns false, for example type 4, or the 0 the field holds when the key
        // is absent.
        return this.type == 1 || this.type == 2 || this.type == 3;
    }
}
