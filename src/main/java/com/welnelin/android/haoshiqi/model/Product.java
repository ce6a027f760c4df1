/*
 * Holds one product list item read through Gson. getSpanName adds a styled two-character "自营"
 * badge before the name when the merchant type equals SELF. The tag helpers return the first
 * element of their list, or null when the list is null or empty.
 */
package com.welnelin.android.haoshiqi.model;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.welnelin.android.haoshiqi.base.ui.view.RoundBackgroundColorSpan;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Product {
    /**
     * Compared against selfSupport, which Gson fills from the JSON key merchant_type.
     */
    public static final int SELF = 2;//自营
    public static final int NO_SELF = 1;

    @SerializedName("product_name")
    public String productName;
    @SerializedName("product_id")
    public int productId;
    public String schema;
    @SerializedName("sku_id")
    public int skuId;
    @SerializedName("merchant_type")
    public int selfSupport;
    public int merchantId;
    @SerializedName(value = "market_price")
    public int marketPrice;
    public String thumbnail;
    public ArrayList<Tag> tags;
    public SkuInfo skuInfo;
    public ArrayList<String> iconTags;

    /**
     * getSpanName uses name, not productName; these fields have no SerializedName, so Gson reads
     * the keys name and id.
     */
    public String name;
    public int id;
    public boolean isSelected;

    /**
     * When selfSupport equals SELF, a null name is replaced with "" and stored back on the object.
     * A name "Milk" yields "自营Milk" with the spans on the badge, while any other merchant type
     * returns name as is, possibly null.
     */
    public CharSequence getSpanName() {
        if (SELF == selfSupport) {
            if (name == null) {
                name = "";
            }
            String noTagName = "自营" + name;
            SpannableString spannableString = new SpannableString(noTagName);
            AbsoluteSizeSpan statusSizeSpan = new AbsoluteSizeSpan(12, true);
            // Range 0 to 2 covers exactly the two badge characters; true makes 12 a dip size, and
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(statusSizeSpan, 0, 2, 33);
            RoundBackgroundColorSpan bgColorSpan = new RoundBackgroundColorSpan(Color.parseColor("#ff0000"), Color.parseColor("#ff0000"), 4);
            spannableString.setSpan(bgColorSpan, 0, 2, 33);
            return spannableString;
        } else {
            return name;
        }
    }

    /**
     * Returns only the first tag; null for a null or empty list.
     */
    public Tag getTag(){
        if (tags != null && tags.size() != 0) {
            return tags.get(0);
        }
        return null;
    }

    /**
     * Returns only the first icon tag string; null for a null or empty list.
     */
    public String getTagUrl() {
        if (iconTags != null && iconTags.size()>0) {
            return iconTags.get(0);
        }
        return null;
    }

}
