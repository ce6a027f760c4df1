/*
 * Holds customer-service session data mapped from JSON, some under different key names. It formats
 * stored URL patterns with ids to give page links. Its name getter appends the logged-in user's id
 * when a user is logged in.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

public class UDeskInfo {

    private String euid;
    private String name;
    private String uuid;
    private int timestamp;
    private String sign;
    private String merchant_id;
    @SerializedName("product_detail")
    private String productUrl;
    @SerializedName("lottery_detail")
    private String lotteryUrl;
    @SerializedName("couple_detail")
    private String coupleUrl;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The int timestamp is handed out as its decimal string, e.g. 1500 becomes "1500".
     */
    public String getTimestamp() {
        return String.valueOf(timestamp);
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getEuid() {
        return euid;
    }

    public void setEuid(String euid) {
        this.euid = euid;
    }

    /**
     * Appends "--" and the login user's id only while User.getLoginUser() returns a user. For
     * example, name "abc" with user id 42 gives "abc--42"; otherwise the stored name is returned
     * unchanged.
     */
    public String getName() {
        User loginUser = User.getLoginUser();
        if (loginUser != null) {
            return name + "--" + loginUser.id;
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMerchantId() {
        return merchant_id;
    }

    public void setMerchantId(String id) {
        this.merchant_id = id;
    }

    /**
     * productUrl is used as a String.format pattern, and productId fills its first placeholder.
     */
    public String getProductUrl(String productId) {
        return String.format(productUrl, productId);
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    /**
     * Same scheme as getProductUrl: lotteryId fills the first placeholder of the stored pattern.
     */
    public String getLotteryUrl(String lotteryId) {
        return String.format(lotteryUrl, lotteryId);
    }

    public void setLotteryUrl(String lotteryUrl) {
        this.lotteryUrl = lotteryUrl;
    }

    /**
     * The pattern receives two arguments in order, brandId first and then title.
     */
    public String getCoupleUrl(String brandId, String title) {
        return String.format(coupleUrl, brandId, title);
    }

    public void setCoupleUrl(String coupleUrl) {
        this.coupleUrl = coupleUrl;
    }
}
