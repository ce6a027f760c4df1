/*
 * Holds an order summary mapped from JSON: member icon, title and price, order ids and creation
 * time, the paid amount, a description, and a list of merchants that each carry their own list of
 * SKUs. Both nested lists come from a key named list at their own level, so the top-level list
 * holds merchants and each merchant's list holds its SKUs. Each field is public and also has a
 * getter and setter that only read or assign it.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscountcheckModel implements Serializable{


    @SerializedName("member_icon")
    public String memberIcon;
    @SerializedName("member_price")
    public int memberPrice;
    @SerializedName("member_title")
    public String memberTitle;

    /**
     * A single String as received, not a list; nothing in this class splits it into separate ids.
     */
    @SerializedName("order_ids")
    public String orderIds;
    @SerializedName("order_create_time")
    public String orderCreateTime;
    @SerializedName("pay_price")
    public int payPrice;
    public String desc;

    @SerializedName("list")
    public ArrayList<DiscountcheckMerchant> discountcheckMerchantlist;

    public String getMemberIcon() {
        return memberIcon;
    }

    public void setMemberIcon(String memberIcon) {
        this.memberIcon = memberIcon;
    }

    public int getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(int memberPrice) {
        this.memberPrice = memberPrice;
    }

    public String getMemberTitle() {
        return memberTitle;
    }

    public void setMemberTitle(String memberTitle) {
        this.memberTitle = memberTitle;
    }

    public String getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Accessor pair for discountcheckMerchantlist under a different name. It reads and writes the
     * same field as direct access, so the two always agree.
     */
    public ArrayList<DiscountcheckMerchant> getDiscountchecks() {
        return discountcheckMerchantlist;
    }

    public void setDiscountchecks(ArrayList<DiscountcheckMerchant> discountcheckMerchantlist) {
        this.discountcheckMerchantlist = discountcheckMerchantlist;
    }



    /**
     * Non-static inner class, so code outside DiscountcheckModel must create it through an
     * enclosing instance, as model.new DiscountcheckMerchant(). Each instance keeps a hidden
     * reference to that model, which Java serialization writes along with it.
     */
    public class DiscountcheckMerchant implements Serializable{
        @SerializedName("merchant_name")
        public String merchantName;
        @SerializedName("merchant_icon")
        public String merchantIcon;
        @SerializedName("delivery_price")
        public int deliveryPrice;
        /**
         * totalAmount is text while the prices are ints, so it must be parsed before any
         * arithmetic.
         */
        @SerializedName("total_amount")
        public String  totalAmount;
        @SerializedName("total_price")
        public int totalPrice;

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getMerchantIcon() {
            return merchantIcon;
        }

        public void setMerchantIcon(String merchantIcon) {
            this.merchantIcon = merchantIcon;
        }

        public int getDeliveryPrice() {
            return deliveryPrice;
        }

        public void setDeliveryPrice(int deliveryPrice) {
            this.deliveryPrice = deliveryPrice;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public int getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(int totalPrice) {
            this.totalPrice = totalPrice;
        }

        @SerializedName("list")
        public ArrayList<DiscountcheckSku> discountcheckSkulist;

        public ArrayList<DiscountcheckSku> getDiscountcheckSkulist() {
            return discountcheckSkulist;
        }

        public void setDiscountcheckSkulist(ArrayList<DiscountcheckSku> discountcheckSkulist) {
            this.discountcheckSkulist = discountcheckSkulist;
        }

    }
    /**
     * Also an inner class of DiscountcheckModel rather than of DiscountcheckMerchant, so it too
     * needs a DiscountcheckModel instance to be created.
     */
    public class DiscountcheckSku implements Serializable{

        @SerializedName("sku_name")
        public String skuName;
        /**
         * amount is text like the merchant's totalAmount, while price and discountPrice are ints.
         */
        public String amount;
        public int price;
        @SerializedName("discount_price")
        public int discountPrice;
        /**
         * Each SKU carries its own order id string.
         */
        @SerializedName("order_id")
        public String  orderId;

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(int discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }


    }
}
