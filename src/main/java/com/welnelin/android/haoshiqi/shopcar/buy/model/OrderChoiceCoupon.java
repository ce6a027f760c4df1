/*
 * Holds the coupon choices for an order and the prices that result: the coupon list, per-SKU info,
 * and a DiscountInfo with one MerchantPrice per merchant. The two query methods filter couponList
 * by couponType and merchantId and always return a new, possibly empty, list. Every nested type
 * implements Serializable, as does BuyOrderInitInfo.Coupon.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商户可选优惠券
 */
public class OrderChoiceCoupon implements Serializable {

    // 用户选择后的信息
    public ArrayList<BuyOrderInitInfo.Coupon> couponList;

    // 所有商品的信息
    public ArrayList<OrderSkuInfo> skusInfo;

    // 使用优惠券后的优惠信息
    public DiscountInfo discountInfo;

    public static class DiscountInfo implements Serializable {

        public int platformDiscount; // 平台券抵扣
        public int totalNeedPay; // 和
        public ArrayList<MerchantPrice> merchantPrice;
    }

    /**
     * 存放使用优惠券后的价格信息
     */
    public static class MerchantPrice implements Serializable {

        public int merchantId;
        public int needPay;
        public int couponDiscount;
        public int needPayWithoutPlatformDiscount; // 不使用平台优惠金额时的实际支付金额

        /**
         * Clamps values below 1 to 0, so -50 and 0 both store 0 while 1 stores 1. Writing the
         * public field directly skips the clamp.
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

        /**
         * Prefers merchant_id when positive, else merchantId. merchant_id 0 with merchantId 12
         * gives 12, and merchant_id 9 gives 9 whatever setMerchantId stored.
         */
        public int getMerchantId() {
            return merchant_id > 0 ? merchant_id : merchantId;
        }

        public int getNeedPay() {
            return needPay;
        }

        public int getCouponDiscount() {
            return couponDiscount;
        }

        public void setMerchantId(int merchantId) {
            this.merchantId = merchantId;
        }

        public void setNeedPay(int needPay) {
            this.needPay = needPay;
        }

        public void setCouponDiscount(int couponDiscount) {
            this.couponDiscount = couponDiscount;
        }

        public int merchant_id;
    }

    /**
     * 表示用户选中优惠券后的信息
     */
    public static class OrderSkuInfo implements Serializable {
        public int merchantId;
        public int skuId;
        public String amount;
        public String price;
        public int discount;
    }

    /**
     * Keeps coupons of the given couponType. A positive merchantId also requires a matching
     * coupon.merchantId, while 0 or a negative id keeps every merchant, so type 2 with id 0
     * returns all merchant coupons. A null couponList gives an empty list.
     */
    public ArrayList<BuyOrderInitInfo.Coupon> getCouponList(int type, int merchantId) {
        ArrayList<BuyOrderInitInfo.Coupon> couponArrayList = new ArrayList<>();
        if (couponList != null) {
            for (BuyOrderInitInfo.Coupon coupon: couponList) {
                if (type == coupon.couponType) {
                    if (merchantId > 0) {
                        if (coupon.merchantId == merchantId) {
                            couponArrayList.add(coupon);
                        }
                    } else {
                        couponArrayList.add(coupon);
                    }
                }
            }
        }

        return couponArrayList;
    }

    /**
     * Id 0 returns the platform coupons (type 1). Any other id, negative included, returns the
     * type 2 coupons of that merchant, so no type argument is needed.
     */
    public ArrayList<BuyOrderInitInfo.Coupon> getMerchantCoupons(int merchantId) {
        ArrayList<BuyOrderInitInfo.Coupon> couponArrayList = new ArrayList<>();

        if (couponList == null || couponList.size() == 0) {
            return couponArrayList;
        }

        for (int i = 0; i < couponList.size(); i ++) {

            if (merchantId == 0) {

                if (couponList.get(i).couponType == 1) {
                    couponArrayList.add(couponList.get(i));
                }

            } else {

                if (couponList.get(i).merchantId == merchantId && couponList.get(i).couponType == 2) {
                    couponArrayList.add(couponList.get(i));
                }
            }
        }

        return couponArrayList;
    }

}
