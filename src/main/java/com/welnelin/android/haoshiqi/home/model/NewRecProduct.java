/*
 * Gson model of a newly recommended product. It holds prices, stock, purchase limits, times and
 * ids from snake_case and camelCase JSON keys. Besides plain accessors, it builds styled titles:
 * getSpanCoupleTitle prefixes a two-character self-operated tag when merchant_type equals SELF,
 * and getSelfSpan returns that tag alone followed by a space. In both, the first two characters
 * get a 12dp size span and a red RoundBackgroundColorSpan.
 */
package com.welnelin.android.haoshiqi.home.model;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.welnelin.android.haoshiqi.base.ui.view.RoundBackgroundColorSpan;
import com.google.gson.annotations.SerializedName;

/**
 * @Description 新品推荐商品
 */
public class NewRecProduct {

    /**
     * These values are compared with selfSupport; in getSpanCoupleTitle, only SELF changes how the
     * title is rendered.
     */
    public final static int SELF = 2;
    public final static int NO_SELF = 1;

    @SerializedName("expired_date")
    public String expiredDate;

    /**
     * Prices are ints, so a missing key reads as 0.
     */
    @SerializedName("market_price")
    public int marketPrice;

    @SerializedName("sku_pic")
    public String skuPic;

    @SerializedName("sub_image")
    public String subImage;

    @SerializedName("sub_title")
    public String subTitle;

    /**
     * The field name differs from its JSON key merchant_type; getSpanCoupleTitle tests it against
     * SELF.
     */
    @SerializedName("merchant_type")
    public int selfSupport;

    @SerializedName("couple_title")
    public String coupleTitle;

    @SerializedName("couple_price")
    public int couplePrice;

    /**
     * Mapped from the camelCase key endTime and stored as an int, while startTime comes from
     * start_time and is a long.
     */
    @SerializedName("endTime")
    public int endTime;

    @SerializedName("start_time")
    public long startTime;

    @SerializedName("left_stock")
    public int leftStock;

    @SerializedName("countLimit")
    public int countLimit;

    /**
     * A missing key leaves this false.
     */
    @SerializedName("can_bought")
    public boolean canBought;

    @SerializedName("pin_activities_id")
    public int pinActivitiesId;

    @SerializedName("sku_id")
    public int skuId;

    public boolean isCanBought() {
        return canBought;
    }

    public void setCanBought(boolean canBought) {
        this.canBought = canBought;
    }

    public int getPinActivitiesId() {
        return pinActivitiesId;
    }

    public void setPinActivitiesId(int pinActivitiesId) {
        this.pinActivitiesId = pinActivitiesId;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public String getSkuPic() {
        return skuPic;
    }

    public String getSubImage() {
        return subImage;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getSelfSupport() {
        return selfSupport;
    }

    public String getCoupleTitle() {
        return coupleTitle;
    }

    public int getCouplePrice() {
        return couplePrice;
    }

    public int getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getLeftStock() {
        return leftStock;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setSkuPic(String skuPic) {
        this.skuPic = skuPic;
    }

    public void setSubImage(String subImage) {
        this.subImage = subImage;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSelfSupport(int selfSupport) {
        this.selfSupport = selfSupport;
    }

    public void setCoupleTitle(String coupleTitle) {
        this.coupleTitle = coupleTitle;
    }

    public void setCouplePrice(int couplePrice) {
        this.couplePrice = couplePrice;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLeftStock(int leftStock) {
        this.leftStock = leftStock;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    /**
     * When selfSupport is SELF, a null coupleTitle is replaced by an empty string in the field
     * itself, so this getter can change state. The result is the tag plus the title: a
     * one-character title gives a spannable of length 3 whose first 2 characters are styled. In
     * every other case the raw coupleTitle is returned, and it may be null.
     */
    public CharSequence getSpanCoupleTitle() {
        if (SELF == selfSupport) {
            coupleTitle = coupleTitle == null ? "" : coupleTitle;
            SpannableString ss = new SpannableString("自营" + coupleTitle);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
            // The span covers indices 0 up to 2 exclusive, exactly the two tag characters.
            // EXCLUSIVE_EXCLUSIVE keeps it from growing when text is inserted at either edge.
            ss.setSpan(ass, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int fillColor = Color.parseColor("#ff0000");
            int stroke = Color.parseColor("#ff0000");
            // Fill and stroke are both parsed from the same red string and cover the same two
            // characters as the size span.
            ss.setSpan(new RoundBackgroundColorSpan(fillColor, stroke, 4), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }
        return coupleTitle;
    }

    public CharSequence getSelfSpan() {
        // The trailing space falls outside the 0 to 2 span range, so it stays unstyled and leaves
        // a gap after the tag.
        SpannableString ss = new SpannableString("自营 ");
        // Passing true makes 12 a size in density-independent pixels rather than raw pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int fillColor = Color.parseColor("#ff0000");
        int stroke = Color.parseColor("#ff0000");
        ss.setSpan(new RoundBackgroundColorSpan(fillColor, stroke, 4), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
