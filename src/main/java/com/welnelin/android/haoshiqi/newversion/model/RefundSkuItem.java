/*
 * Holds one refunded item. Gson maps the snake_case keys onto the camelCase fields through
 * @SerializedName.
 */
package com.welnelin.android.haoshiqi.newversion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能描述：退款页子订单商品信息（/tradecenter/suborderinfo），价格单位为分
 */
public class RefundSkuItem implements Serializable {
    public String thumbnail;
    public String name;
    @SerializedName("unit_price")
    public int unitPrice;
    /**
     * 属性描述，每项一行
     */
    public ArrayList<String> attrs;
    /**
     * In fen like unitPrice, so 1999 stands for 19.99.
     */
    @SerializedName("pay_price")
    public int payPrice;
    /**
     * 大于0时按会员价展示
     */
    @SerializedName("plus_member_price")
    public int plusMemberPrice;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public ArrayList<String> getAttrs() {
        return attrs;
    }

    public int getPayPrice() {
        return payPrice;
    }

    /**
     * Returns plusMemberPrice despite the snake_case method name; 0 or less means the member price
     * is not used.
     */
    public int plus_member_price() {
        return plusMemberPrice;
    }
}
