/*
 * Holds the selected coupons of an order, per-SKU info and the per-merchant prices after coupons.
 * Only the outer class implements Serializable, not DiscountInfo, MerchantPrice or OrderSkuInfo.
 * Java serialization therefore throws NotSerializableException once discountInfo is set or
 * skusInfo holds a non-null element.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderCoupon implements Serializable {

    // 用户选择后的信息
    public ArrayList<BuyOrderInitInfo.Coupon> couponList;

    // 所有商品的信息
    public ArrayList<OrderSkuInfo> skusInfo;

    // 使用优惠券后的优惠信息
    public DiscountInfo discountInfo;

    public static class DiscountInfo {

        public int platformDiscount; // 平台券抵扣
        public int totalNeedPay; // 和
        public ArrayList<MerchantPrice> merchantPrice;
    }

    /**
     * 存放使用优惠券后的价格信息
     */
    public static class MerchantPrice {

        public int merchantId;
        public int needPay;
        public int couponDiscount;

        public int needPayWithoutPlatformDiscount; // 不使用平台优惠金额时的实际支付金额
        /**
         * Clamps values below 1 to 0, so -20 stores 0; assigning the public field directly skips
         * the clamp.
         */
        public void setNeedPayWithoutPlatformDiscount(int needPayWithoutPlatformDiscount) {
            if (needPayWithoutPlatformDiscount < 1) {
                needPayWithoutPlatformDiscount = 0;
            }
            this.needPayWithoutPlatformDiscount = needPayWithoutPlatformDiscount;
        }
        public int getNeedPayWithoutPlatformDiscount() {
            return needPayWithoutPlatformDiscount;
        }

        public int merchant_id;
    }

    /**
     * 表示用户选中优惠券后的信息
     */
    public static class OrderSkuInfo {
        public int merchantId;
        public int skuId;
        public String amount;
        public String price;
        public int discount;
    }

}
