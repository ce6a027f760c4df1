/*
 * Holds one coupon's texts, amount and the way it is claimed, all read through getters.
 */
package com.welnelin.android.haoshiqi.model;

/**
 * A coupon of the home page's coupon dialog. value is in fen; receiveType 1 means it is taken
 * with rewardCode, otherwise schema is opened.
 */
public class DialogCoupon {

    public String title;
    /**
     * A double in fen, so 500.0 shows as 5 yuan; convert only for display.
     */
    public double value;
    /**
     * A string shown as sent, not an amount to compute with.
     */
    public String atLeast;
    public String termOfValidity;
    /**
     * Only 1 is meaningful by itself; every other value, including the default 0, means the schema
     * path.
     */
    public int receiveType;
    public String rewardCode;
    public String schema;

    public String getTitle() {
        return title;
    }

    public double getValue() {
        return value;
    }

    public String getAtLeast() {
        return atLeast;
    }

    public String getTermOfValidity() {
        return termOfValidity;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public String getRewardCode() {
        return rewardCode;
    }

    public String getSchema() {
        return schema;
    }
}
