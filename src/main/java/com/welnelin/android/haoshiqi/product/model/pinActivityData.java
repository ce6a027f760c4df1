/*
 * Holds a product's group-buy settings as public fields with getters and setters. Gson fills it
 * from JSON using the snake_case keys in the annotations, and Serializable lets Java serialization
 * write it whole.
 */
package com.welnelin.android.haoshiqi.product.model;

import com.welnelin.android.haoshiqi.model.GroupFastJoinInfoModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class pinActivityData implements Serializable {

    /**
     * singe_can_buy : true：单独购买 false：非单独购买
     * single_price : 单独购买金额
     * couple_can_buy : true：拼团购买 false：非拼团购买
     * couple_rule_url : 拼团玩法说明
     * count_limit : 该活动可参加多少人
     */

    public int id;
    /**
     * The JSON key is spelled singe_can_buy, so renaming it here would stop Gson from filling this
     * flag.
     */
    @SerializedName("singe_can_buy")
    public boolean singeCanBuy;
    @SerializedName("single_price")
    public int singlePrice;
    @SerializedName("couple_can_buy")
    public boolean coupleCanBuy;
    @SerializedName("couple_rule_url")
    public String coupleRuleUrl;
    @SerializedName("count_limit")
    public int countLimit;
    /**
     * This annotation belongs to fastJoinList below despite the blank line, mapping key
     * fast_join_list onto a single GroupFastJoinInfoModel object.
     */
    @SerializedName("fast_join_list")

    public GroupFastJoinInfoModel fastJoinList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSingeCanBuy() {
        return singeCanBuy;
    }

    public void setSingeCanBuy(boolean singeCanBuy) {
        this.singeCanBuy = singeCanBuy;
    }

    public int getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(int singlePrice) {
        this.singlePrice = singlePrice;
    }

    public boolean isCoupleCanBuy() {
        return coupleCanBuy;
    }

    public void setCoupleCanBuy(boolean coupleCanBuy) {
        this.coupleCanBuy = coupleCanBuy;
    }

    public String getCoupleRuleUrl() {
        return coupleRuleUrl;
    }

    public void setCoupleRuleUrl(String coupleRuleUrl) {
        this.coupleRuleUrl = coupleRuleUrl;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    public GroupFastJoinInfoModel getFastJoinList() {
        return fastJoinList;
    }

    public void setFastJoinList(GroupFastJoinInfoModel fastJoinList) {
        this.fastJoinList = fastJoinList;
    }
}
