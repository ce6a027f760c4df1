/*
 * Holds the payment parameters from checkout, with Gson keys for several pay channels and kept
 * Serializable. The two checks decide the channel only by which fields are non-empty, and they are
 * independent, so both can be true for the same response.
 */
package com.welnelin.android.haoshiqi.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderCheckoutFormat implements Serializable {
    public int timestamp;
    @SerializedName("appid")
    public String appid;
    @SerializedName("noncestr")
    public String nonceStr;
    @SerializedName("package")
    public String packageName;
    @SerializedName("paysign")
    public String sign;
    @SerializedName("partnerid")
    public String mchId;
    @SerializedName("prepayid")
    public String prepayId;
    public int paymentId;
    @SerializedName("paymentStr")
    public String aliPaySign;
    public boolean needPay;
    public int mergeType;
    /**
     * 百川支付 token
     */
    public String bcToken;
    /**
     * 百川订单号
     */
    public String bcOrderId;

    /**
     * True whenever the JSON field paymentStr is non-null and non-empty.
     */
    public boolean isAliPay() {
        return !TextUtils.isEmpty(aliPaySign);
    }

    /**
     * Needs both bcOrderId and bcToken to be non-empty; either one missing gives false.
     */
    public boolean isBaichuanPay(){
        return !TextUtils.isEmpty(bcOrderId) && !TextUtils.isEmpty(bcToken);
    }
}
