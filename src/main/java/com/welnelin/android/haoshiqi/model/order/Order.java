/*
 * Models one order as Gson maps it from the server: address, fee, delivery, refund and group-buy
 * fields, plus flags saying which actions the order allows. Its helpers derive display values from
 * those fields: joined address text, a countdown for unpaid orders based on ServerTimeUtils, a
 * savings caption, and whether any action button applies. getFormatData reshapes the order into a
 * ShopCartMerchant so cart code can reuse it, and it changes each SKU in skuList along the way.
 */
package com.welnelin.android.haoshiqi.model.order;

import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.model.ShareInfo;
import com.welnelin.android.haoshiqi.model.ShopCartMerchant;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 订单实体类
 *
 */
public class Order {

    public static final int TOC = 1;                  // 面向C端
    public static final int TOB = 3;                  // 面向B端
    /**
     * getLeftTime subtracts the order's age from this value.
     */
    public static final int MAX_LEFT = 3600;          // 待付款状态剩余倒计时时长（秒）
    public static final int UNDERLINE = 2;            // 线下部门
    public static final int ONLINE = 1;
    public static final int HAVE_TRACING_MESSAGE = 1; // 有物流信息展示
    public static final int NO_TRACING_MESSAGE = 2;   // 无物流信息展示
    @SerializedName("orderId")
    public long id;
    public int userId;
    @SerializedName("address_id")
    public int addressId;
    @SerializedName("consignee")
    public String consignee;
    @SerializedName("consignee_phone")
    public String consigneePhone;
    @SerializedName("delivery_province")
    public String deliveryProvince;
    @SerializedName("delivery_city")
    public String deliveryCity;
    @SerializedName("delivery_district")
    public String deliveryDistrict;
    @SerializedName("delivery_detail_address")
    public String detailAddress;
    public String note;
    // 费用信息
    @SerializedName("total_amount")
    public int totalAmount;
    @SerializedName("total_price")
    public int totalPrice;
    @SerializedName("discount_price")
    public int discountPrice;
    @SerializedName("need_pay_price")
    public int needPayPrice;
    public int restCount;
    @SerializedName("pay_price")
    public int payPrice;
    @SerializedName("market_price")
    public int marketPrice;
    public int productsPrice;
    @SerializedName("saved_money")
    public int savedMoney;
    @SerializedName("comment_status")
    public int commentStatus;
    //送货时间 开始时间~结束时间
    @SerializedName("delivery_time")
    public String deliveryTime;
    @SerializedName("delivery_type")
    public int deliveryType;
    public int deliveryWay;
    @SerializedName("delivery_fee_way")
    public int deliveryFeeWay;
    @SerializedName("delivery_price")
    public int deliveryPrice;
    @SerializedName("pay_time")
    public String payTime;
    @SerializedName("deliveryStatus")
    public int delivery_status;
    public int merchant_discount;
    public int platform_discount;
    public ShareInfo shareInfo;
    @SerializedName("invoice_type")
    public int invoiceType;
    @SerializedName("invoice_title")
    public String invoiceTitle;
    @SerializedName("stepList")
    public ArrayList<String> stepList;
    @SerializedName("udesk_merchant_id")
    public String UDeskMerchantId;
    @SerializedName("created_at")
    public long createdAt;
    @SerializedName("updated_at")
    public long updatedAt;
    public String status;//订单状态
    public String statusLogo;
    public int sourceType;
    public int lotteryStatus;
    @SerializedName("newUserBenefit")
    public List<NewUserBenefit> benefits;
    // 支持的按钮
    public discount member_order_discount;
    public boolean canPay;
    public boolean canCancel;
    public boolean canConfirm;
    public boolean canViewDelivery;
    @SerializedName("can_comment")
    public boolean canComment;
    public boolean canDelete;
    public boolean canRefund;
    public boolean canApplyRefund;
    public long refundId;
    public String refundStatusDesc;
    public String serviceTel;
    //倒计时
    public boolean countDown = false;
    public int coupleStatus;// 拼团状态
    public String pinStatusDesc;// 拼团描述
    public String pinStatusLink;// 拼团详情

    @SerializedName("merchantName")
    public String merchantName;
    @SerializedName("orderType")
    public int order_type;
    public ArrayList<SkuShopCart> skuList;

    public int productId;
    public int pin_activities_id;// 拼团活动id
    public int merchantId;
    public String schema;

    public String getFormatAddress() {
        // Joins province, city, district and detail address with no separator; by Java string
        // concatenation, a null part appears as the text "null".
        return getHeadAddress() + detailAddress;
    }


    /**
     * Builds a ShopCartMerchant from this order's merchant, SKUs, note and totals. The result
     * shares this order's skuList, not a copy. skuList must be non-null, because the loop below
     * iterates it directly.
     */
    public ShopCartMerchant getFormatData() {
        ShopCartMerchant content = new ShopCartMerchant();
        content.merchantId = merchantId;

        content.name = merchantName;
        content.skuList = skuList;
        content.notes = note;

        content.totalAmount = totalAmount;
        content.totalPrice = totalPrice;
        content.needPayPrice = needPayPrice;
        content.schema = schema;

        //转换商品的参数
        for (SkuShopCart skuShopCart : skuList) {
            // Copies each SKU's amount, price and skuId into dealAmount, dealPrice and id in
            // place, so the change is seen both through this order and through the returned
            // merchant.
            skuShopCart.dealAmount = skuShopCart.amount;
            skuShopCart.dealPrice = skuShopCart.price;
            skuShopCart.id = skuShopCart.skuId;
        }

        return content;
    }


    public String getHeadAddress() {
        return deliveryProvince + deliveryCity + deliveryDistrict;
    }

    /**
     * 返回订单剩余倒计时时长信息（单位：秒）
     */
    public long getLeftTime() {
        // The order's age is serverTime minus createdAt, so both must use the unit of MAX_LEFT.
        // Example: createdAt 1000 and server time 1600 give 3600 - 600 = 3000. From server time
        // 4600 onward the difference is zero or negative and 0 is returned, so the result never
        // goes below zero.
        long serverTime = ServerTimeUtils.getServerTime();
        long compare = MAX_LEFT - (serverTime - createdAt);
        if (compare <= 0) {
            return 0;
        } else {
            return compare;
        }
    }

    public boolean isCountDown() {
        return countDown;
    }

    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    /**
     * Returns a prefixed caption with savedMoney formatted by MoneyUtils, or an empty string when
     * savedMoney is 0 or order_type is 4 or 5.
     */
    public String getSavedMoney() {
        String temp = "";
        if (savedMoney != 0 && order_type != 4 && order_type != 5) {
            temp = "付款后即节省" + MoneyUtils.stringFormat(MoneyUtils.format(savedMoney));

        }
        return temp;
    }

    public boolean isSelected;

    /**
     * An order is selectable only while canPay is set; isSelected holds the current choice.
     */
    public boolean isCanSelected() {
        return canPay;
    }


    /**
     * True when canPay, canConfirm, canComment, canCancel, canViewDelivery or canRefund is set, or
     * when refundId is nonzero; canDelete and canApplyRefund do not count.
     */
    public boolean isHasOption() {
        return canPay || canConfirm || canComment || canCancel || canViewDelivery || canRefund || refundId != 0;
    }

    public ArrayList<AdditionalList> member_info_list;

    /**
     * Member discount reached through member_order_discount: an integer price with a description.
     */
    public static class discount {
        public int price;
        public String desc;
    }

    @SerializedName("additional_discount_list")
    public ArrayList<AdditionalList> additionalDiscountList;

    /**
     * Applies the same seven conditions as isHasOption().
     */
    public boolean isHasOption(int orderListItemType) {

        if (canPay ||
                canConfirm ||
                canComment ||
                canCancel ||
                canViewDelivery ||
                canRefund ||
                refundId != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true as soon as one SKU has canRufund set; a null or empty skuList gives false.
     */
    public boolean isSkuCanRefound() {
        if (skuList == null) {
            return false;
        }

        for (SkuShopCart skuShopCart : skuList) {
            if (skuShopCart.canRufund == true) {
                return true;
            }
        }
        return false;
    }
}
