/*
 * Holds one group-buy order as a Serializable bean that Gson fills from JSON, with getters and
 * setters over public fields and a few derived values. getTimeInfo measures the time left against
 * ServerTimeUtils.getServerTime. getYuan and getJiao split couplePrice into its hundreds and a
 * two-digit remainder so each part can go in its own text view. GroupOrderListAdapter reads
 * pinEventStatus and lotteryStatus to pick each row's badge and buttons.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupBuyOrderModel implements Serializable {
    public int couplePrice;
    public int skuId;
    public long endTime;
    public int coupleId;
    public String coupleTitle;
    public int marketPrice;
    public long id;
    public String url;

    public int pinActivitiesId;
    public int lotteryStatus;
    public String skuPic;
    /**
     * Annotated fields use fixed snake_case JSON keys, while unannotated fields are named by the
     * Gson configuration in use. So pinActivitiesId (int) and pinActivitiesID (long) are separate
     * fields read from different keys.
     */
    @SerializedName("order_id")
    public long orderId;
    @SerializedName("pin_activities_id")
    public long pinActivitiesID;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("pin_event_id")
    public int pinEventId;

    public int getPinEventStatus() {
        return pinEventStatus;
    }

    public void setPinEventStatus(int pinEventStatus) {
        this.pinEventStatus = pinEventStatus;
    }

    /**
     * GroupOrderListAdapter branches on this value: 1 selects the invite button, 2 the success or
     * lottery badges, and any other value the failed badge.
     */
    @SerializedName("pin_event_status")
    public int pinEventStatus;

    public long getOrderId() {
        return orderId;
    }

    public long getPinActivitiesID() {
        return pinActivitiesID;
    }

    public void setPinActivitiesID(long pinActivitiesID) {
        this.pinActivitiesID = pinActivitiesID;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getLotteryInfoUrl() {
        return lotteryInfoUrl;
    }

    public void setLotteryInfoUrl(String lotteryInfoUrl) {
        this.lotteryInfoUrl = lotteryInfoUrl;
    }

    public String lotteryInfoUrl;

    /**
     * Subtracts the server clock from endTime and treats the difference as seconds, splitting it
     * into hours, minutes and seconds with no zero padding. For example, 3725 seconds left gives
     * "1:2:5". Both values must use the same unit, and hours are not capped at 24.
     */
    public String getTimeInfo() {
        long currentTime = ServerTimeUtils.getServerTime();
        long leftTime = endTime - (currentTime);
        int hour = (int) (leftTime / 60 / 60);
        int min = (int) (leftTime % 3600 / 60);
        int second = (int) (leftTime % 60);
        String result = hour + ":" + min + ":" + second;
        return result;
    }

    public int getLotteryStatus() {
        return lotteryStatus;
    }

    public void setLotteryStatus(int lotteryStatus) {
        this.lotteryStatus = lotteryStatus;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public int getPinActivitiesId() {
        return pinActivitiesId;
    }

    public String getSkuPic() {
        return skuPic;
    }

    public int getUserId() {
        return userId;
    }

    public int getCoupleId() {
        return coupleId;
    }

    public int getPinEventId() {
        return pinEventId;
    }

    public int getCouplePrice() {
        return couplePrice;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getCoupleTitle() {
        return coupleTitle;
    }

    /**
     * Integer division drops the remainder, so couplePrice 1205 gives 12; getJiao supplies the
     * remainder.
     */
    public int getYuan() {
        return couplePrice / 100;
    }

    /**
     * Pads the last two digits of couplePrice to width two, so 1205 gives "05" and 1230 gives
     * "30", matching the split done by getYuan.
     */
    public String getJiao() {
        int temp = couplePrice % 100;
        if (temp < 10) {
            return "0" + temp;
        } else {
            return temp + "";
        }
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setCoupleId(int coupleId) {
        this.coupleId = coupleId;
    }

    public void setCouplePrice(int couplePrice) {
        this.couplePrice = couplePrice;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCoupleTitle(String coupleTitle) {
        this.coupleTitle = coupleTitle;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSkuPic(String skuPic) {
        this.skuPic = skuPic;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPinEventId(int pinEventId) {
        this.pinEventId = pinEventId;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setPinActivitiesId(int pinActivitiesId) {
        this.pinActivitiesId = pinActivitiesId;
    }
}
