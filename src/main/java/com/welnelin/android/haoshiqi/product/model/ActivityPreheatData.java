/*
 * Holds one activity-preheat record read from JSON, with each field bound by Gson's
 * @SerializedName to its key. SkuDetailModel holds one of these through its activity_preheat
 * field. The class is Serializable, so it can be written with Java serialization along with that
 * parent. Its getters and setters only read and write the public fields, so field access and
 * accessor calls see the same state.
 */
package com.welnelin.android.haoshiqi.product.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A key missing from the JSON leaves its int field at 0, its String at null and the boolean at
 * false, so 0 here can also mean the value was not sent.
 */
public class ActivityPreheatData implements Serializable{

    @SerializedName("activity_id")
    public int activityId;
    @SerializedName("topic_id")
    public int topicId;
    @SerializedName("product_name")
    public String productName;
    @SerializedName("activity_type")
    public int activityType;
    @SerializedName("activity_price")
    public int activityPrice;
    @SerializedName("market_price")
    public int marketPrice;
    @SerializedName("all_stock")
    public int allStock;
    @SerializedName("left_stock")
    public int leftStock;
    /**
     * start_time and end_time are kept as the ints received; this class does no conversion or
     * comparison on them.
     */
    @SerializedName("start_time")
    public int startTime;
    @SerializedName("end_time")
    public int endTime;
    @SerializedName("restriction")
    public String restriction;
    /**
     * Unlike the other keys this one is camel-case, so the JSON must carry exactly limitBuyNums.
     * Like restriction, it is held as a String, so any numeric use needs parsing first.
     */
    @SerializedName("limitBuyNums")
    public String limitBuyNums;
    /**
     * Gson fills this from is_subscribe through the field itself. The accessor pair, isSubscribe
     * and setSubscribe, follows bean naming for a boolean property called subscribe.
     */
    @SerializedName("is_subscribe")
    public boolean isSubscribe;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(int activityPrice) {
        this.activityPrice = activityPrice;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getAllStock() {
        return allStock;
    }

    public void setAllStock(int allStock) {
        this.allStock = allStock;
    }

    public int getLeftStock() {
        return leftStock;
    }

    public void setLeftStock(int leftStock) {
        this.leftStock = leftStock;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getRestriction() {
        return restriction;
    }

    public void setRestriction(String restriction) {
        this.restriction = restriction;
    }

    public String getLimitBuyNums() {
        return limitBuyNums;
    }

    public void setLimitBuyNums(String limitBuyNums) {
        this.limitBuyNums = limitBuyNums;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }
}
