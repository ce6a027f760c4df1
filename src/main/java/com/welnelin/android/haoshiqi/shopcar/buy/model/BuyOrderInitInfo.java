/*
 * Models order-confirmation data whose fields map to JSON keys through Gson's SerializedName: a
 * package of per-merchant items and coupons, the shipping address, payment channels and membership
 * details. Coupons sit in two places under pkg, a platform list and one list per merchant. Both
 * lookup methods walk the platform list first and then each merchant in order, with merchant id 0
 * standing for the platform. Selection lives in each Coupon's selected flag, so getSelectedCoupon
 * reports the setSelected calls made on those same objects.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.model;

import com.welnelin.android.haoshiqi.model.MerchantCoupon;
import com.welnelin.android.haoshiqi.model.ShippingAddress;
import com.welnelin.android.haoshiqi.model.ShopReduce;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.model.order.AdditionalList;
import com.welnelin.android.haoshiqi.model.order.MemberOpenInfo;
import com.welnelin.android.haoshiqi.payment.model.PaymentChannel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BuyOrderInitInfo implements Serializable{

    /**
     * Merchant id that stands for the platform: the map key of the platform entry in
     * getSelectedCoupon, the id that makes getCouponByMerchantId return a platform coupon, and
     * Coupon's default merchantId.
     */
    public static final int PLATFORM_MERCHANT_ID = 0;

    public static final int COUPON_TYPE_PLATFORM = 1; // 平台优惠券
    public static final int COUPON_TYPE_MERCHANT = 2; // 商户优惠券
    public static final int COUPON_TYPE_PLATFORM_COUPLE = 3; // 平台情侣优惠券
    public static final int COUPON_TYPE_PLATFORM_ZM = 4; // 平台芝麻积分优惠券

    /**
     * The SerializedName strings are the JSON keys, so renaming a field keeps the JSON mapping as
     * long as its annotation string stays the same.
     */
    @SerializedName("packageInfo") public PackageInfo pkg; //  包裹信息
    public Address address; // 收货地址 {id=0, province=, city=, district=, detailAddress=, contacter=, mobile=}
    @SerializedName("paymentway") public ArrayList<PaymentChannel> paymentChannels; // 支付通道
    @SerializedName("confirmSid") public String orderSerialId; // 确认单id
    @SerializedName("avaliableCoupons") public OrderCoupon orderCoupon; // 订单优惠券列表
    public boolean canOpenMember; // 是否可以开通付费会员
    public String warnMessage; // 用户提示信息
    public MemberOpenInfo memberOpenInfo; // 会员开通信息
    @SerializedName("member_type") public int memberType;

    /**
     * Returns a coupon for the given merchant, or null. For id 0 it returns the first non-null
     * platform coupon, selected or not. For any other id, or when the platform list is null or
     * holds only nulls, it scans each merchant's list in order and returns the first coupon whose
     * merchantId matches. Example: id 7 with merchant lists [A(5)] and [B(7), C(7)] gives B.
     */
    public Coupon getCouponByMerchantId(int merchantId) {
        if (pkg != null && pkg.platformCouponList != null) {
            for (Coupon coupon : pkg.platformCouponList) {
                if (coupon != null) {
                    if (merchantId == PLATFORM_MERCHANT_ID) {
                        return coupon;
                    }
                }
            }
        }
        if (pkg != null && pkg.merchantList != null && !pkg.merchantList.isEmpty()) {
            for (MerchantItem merchantItem : pkg.merchantList) {
                if (merchantItem != null) {
                    if (merchantItem.merchantCouponList != null && !merchantItem.merchantCouponList.isEmpty()) {
                        for (Coupon coupon : merchantItem.merchantCouponList) {
                            if (coupon != null) {
                                if (coupon.merchantId == merchantId) {
                                    return coupon;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * 获取选中的优惠券
     * @return
     */
    public LinkedHashMap<Integer, Coupon> getSelectedCoupon() {
        // Builds a map from merchant id to the chosen coupon in insertion order, with the platform
        // entry under key 0 first and then merchants in list order. A group with no selected
        // coupon gets a fresh new Coupon() as placeholder, whose couponId, value and merchantId
        // are all 0.
        LinkedHashMap<Integer, Coupon> couponLinkedHashMap = new LinkedHashMap<>();
        couponLinkedHashMap.clear();

        boolean isHasSelected = false;
        if (pkg != null && pkg.platformCouponList != null) {
            for (Coupon coupon : pkg.platformCouponList) {
                if (coupon != null) {
                    if (coupon.isSelected()) {
                        isHasSelected = true;
                        // If several platform coupons are selected, each put replaces the previous
                        // one, so the last selected coupon in list order wins.
                        couponLinkedHashMap.put(PLATFORM_MERCHANT_ID, coupon);
                    }
                }
            }
            // Reached only when platformCouponList is non-null. An empty platform list still
            // yields a placeholder at key 0, while a null list yields no key 0 at all.
            if (!isHasSelected) {
                couponLinkedHashMap.put(PLATFORM_MERCHANT_ID, new Coupon());
            }
        }
        if (pkg != null && pkg.merchantList != null && !pkg.merchantList.isEmpty()) {
            for (MerchantItem merchantItem : pkg.merchantList) {
                if (merchantItem != null) {
                    // A merchant whose coupon list is null or empty gets no entry, not even a
                    // placeholder.
                    if (merchantItem.merchantCouponList != null && !merchantItem.merchantCouponList.isEmpty()) {
                        isHasSelected = false;
                        for (Coupon coupon : merchantItem.merchantCouponList) {
                            if (coupon != null) {
                                if (coupon.isSelected()) {
                                    isHasSelected = true;
                                    // Keyed by the coupon's own merchantId, while the placeholder
                                    // below uses merchantItem.id, so merchant item 5 whose
                                    // selected coupon has merchantId 6 produces key 6. A selected
                                    // merchant coupon left at merchantId 0 replaces the platform
                                    // entry at key 0.
                                    couponLinkedHashMap.put(coupon.merchantId, coupon);
                                }
                            }
                        }
                        if (!isHasSelected) {
                            couponLinkedHashMap.put(merchantItem.id, new Coupon());
                        }
                    }
                }
            }
        }

        return couponLinkedHashMap;
    }

    /**
     * 优惠券
     */
    public static class OrderCoupon implements Serializable {

        @SerializedName("totalCnt") public int totalCnt;
        @SerializedName("list") public ArrayList<Coupon> couponList;

        /**
         * Looks only at couponList and ignores totalCnt, so a positive count with a null list
         * still reports empty.
         */
        public boolean isEmpty() {
            return couponList == null || couponList.size() == 0;
        }
    }

    /**
     * 优惠券
     */
    public static class Coupon implements Serializable, Comparable<Coupon>{

        public long id;
        public String schema;
        public String title;
        @SerializedName("code") public String code;
        public int status; // 0:可选 1:不可选
        public int value; // 减免的钱
        @SerializedName("sub_title") public String subTitle;
        @SerializedName("type") public int couponType; // 1:平台优惠券 2:商家优惠券
        @SerializedName("usable_num") public int usableNum; // 可用数量
        @SerializedName("coupon_id") public long couponId;
        @SerializedName("coupon_code") public String couponCode;
        /**
         * Defaults to 0, the platform id, so a bare new Coupon(), such as the placeholders from
         * getSelectedCoupon, counts as belonging to the platform.
         */
        @SerializedName("merchant_id") public int merchantId = PLATFORM_MERCHANT_ID;
        @SerializedName("usage_desc") public String usageDesc;// 使用说明
        @SerializedName("enabled_time_display") public String enabledTimeDisplay; // 过期时间展示

        /**
         * Local choice flag changed through setSelected. getSelectedCoupon and compareTo read it,
         * but equals and hashCode ignore it, so selecting a coupon does not change its identity in
         * sets or maps.
         */
        public boolean selected;

        @SerializedName("is_expired") public int expired; // 1:过期

        @SerializedName("member_coupon") public int memberCoupon; // 是否会员优惠券 0:不是 1:是
        @SerializedName("user_id") public long userId;
        @SerializedName("sub_content") public String subContent;

        /**
         * Copies fifteen MerchantCoupon fields into a new Coupon, renaming lowercase ones such as
         * couponid and usablenum. id, schema, expired and userId keep their defaults, and
         * merchantCoupon must be non-null.
         */
        public static Coupon form(MerchantCoupon merchantCoupon) {

            Coupon coupon = new Coupon();
            coupon.title = merchantCoupon.title;
            coupon.subTitle = merchantCoupon.subTitle;
            coupon.code = merchantCoupon.code;
            coupon.couponType = merchantCoupon.type;
            coupon.value = merchantCoupon.value;
            coupon.couponId = merchantCoupon.couponid;
            coupon.couponCode = merchantCoupon.couponcode;
            coupon.merchantId = merchantCoupon.merchantid;
            coupon.usageDesc = merchantCoupon.usagedesc;
            coupon.usableNum = merchantCoupon.usablenum;
            coupon.status = merchantCoupon.status;
            coupon.enabledTimeDisplay = merchantCoupon.enabledtimedisplay;
            coupon.selected = merchantCoupon.selected;
            coupon.memberCoupon = merchantCoupon.memberCoupon;
            coupon.subContent = merchantCoupon.subContent;
            return coupon;
        }
        /**
         * Maps each element through form in order. A null list gives null rather than an empty
         * list, and each element must be non-null.
         */
        public static ArrayList<Coupon> formList(ArrayList<MerchantCoupon> merchantCouponList) {
            if (merchantCouponList == null) return null;
            ArrayList<Coupon> couponList = new ArrayList<>();
            for (MerchantCoupon merchantCoupon : merchantCouponList) {
                couponList.add(Coupon.form(merchantCoupon));
            }
            return couponList;
        }
        /**
         * Reads only its argument, never this coupon's fields, and converts each element with
         * toMerchantCoupon; a null list gives null.
         */
        public ArrayList<MerchantCoupon> toList(ArrayList<Coupon> couponList) {
            if (couponList == null) return null;
            ArrayList<MerchantCoupon> merchantCouponList = new ArrayList<>();
            for (Coupon coupon : couponList) {
                merchantCouponList.add(coupon.toMerchantCoupon());
            }
            return merchantCouponList;
        }

        /**
         * Reverse of form over the same fifteen fields, so a round trip through MerchantCoupon
         * keeps those fields but resets id, schema, expired and userId to defaults.
         */
        public MerchantCoupon toMerchantCoupon() {

            MerchantCoupon merchantCoupon = new MerchantCoupon();
            merchantCoupon.title = this.title;
            merchantCoupon.subTitle = this.subTitle;
            merchantCoupon.code = this.code;
            merchantCoupon.type = this.couponType;
            merchantCoupon.value = this.value;
            merchantCoupon.couponid = this.couponId;
            merchantCoupon.couponcode = this.couponCode;
            merchantCoupon.merchantid = this.merchantId;
            merchantCoupon.usagedesc = this.usageDesc;
            merchantCoupon.usablenum = this.usableNum;
            merchantCoupon.status = this.status;
            merchantCoupon.enabledtimedisplay = this.enabledTimeDisplay;
            merchantCoupon.selected = this.selected;
            merchantCoupon.memberCoupon = this.memberCoupon;
            merchantCoupon.subContent = this.subContent;
            return merchantCoupon;
        }

        /**
         * Identity is six fields: couponId, couponType, value, merchantId, couponCode and code;
         * title, status, selected and the rest are ignored. Only objects whose class is exactly
         * Coupon are compared field by field.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || Coupon.class != o.getClass()) return false;

            Coupon coupon = (Coupon) o;

            if (couponId != coupon.couponId) return false;
            if (couponType != coupon.couponType) return false;
            if (value != coupon.value) return false;

            if (merchantId != coupon.merchantId) return false;
            if (couponCode != null ? !couponCode.equals(coupon.couponCode) : coupon.couponCode != null)
                return false;
            return code != null ? code.equals(coupon.code) : coupon.code == null;

        }

        /**
         * Mixes the same six fields as equals, folding the long couponId into an int by XOR of its
         * high and low 32 bits, so equal coupons hash alike. Changing the field set of one method
         * needs the same change in the other.
         */
        @Override
        public int hashCode() {
            int result = (int) (couponId ^ (couponId >>> 32));
            result = 31 * result + (couponCode != null ? couponCode.hashCode() : 0);
            result = 31 * result + couponType;
            result = 31 * result + value;
            result = 31 * result + merchantId;
            result = 31 * result + (code != null ? code.hashCode() : 0);
            return result;
        }


        public boolean isSelected() {
            return this.selected;
        }

        public boolean isExpired() {
            return expired == 1;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * The pattern is the literal text backslash, r, backslash, n, not a real carriage return
         * and line feed. Each such sequence in usageDesc becomes one newline, and a null usageDesc
         * gives an empty string.
         */
        public String getUsageDec() {
            return usageDesc == null? "" :usageDesc.replace("\\r\\n", "\n");
        }

        /**
         * Orders by the selected flag alone: when this is selected and another is not, s is 1 and
         * -1 is returned, so selected coupons sort first. Two coupons with the same flag compare
         * as 0, so a stable sort keeps their order. another must be non-null.
         */
        @Override
        public int compareTo(Coupon another) {
            int s = 0;

            if (this.isSelected() && !another.isSelected()) {
                s = 1;
            } else if (!this.isSelected() && another.isSelected()) {
                s = -1;
            }

            return -s;
        }
    }

    /**
     * 地址
     */
    public static class Address implements Serializable{

        public int id;
        public String province;
        public String city;
        public String district;
        /**
         * detail and contact read the JSON keys detail_address and contacter, and the converters
         * below map them to ShippingAddress.detailAddress and contacter.
         */
        @SerializedName("detail_address") public String detail;
        @SerializedName("contacter") public String contact;
        public String mobile;

        public static Address form(ShippingAddress shippingAddress) {

            Address address = new Address();
            address.id = shippingAddress.id;
            address.province = shippingAddress.province;
            address.city = shippingAddress.city;
            address.district = shippingAddress.district;
            address.detail = shippingAddress.detailAddress;
            address.contact = shippingAddress.contacter;
            address.mobile = shippingAddress.mobile;

            return address;
        }

        public ShippingAddress toShippingAddress() {

            ShippingAddress shippingAddress = new ShippingAddress();
            shippingAddress.id = this.id;
            shippingAddress.province = this.province;
            shippingAddress.city = this.city;
            shippingAddress.district = this.district;
            shippingAddress.detailAddress = this.detail;
            shippingAddress.contacter = this.contact;
            shippingAddress.mobile = this.mobile;

            return shippingAddress;
        }
    }

    /**
     * 包裹信息
     */
    public static class PackageInfo implements Serializable{

        @SerializedName("itemList") public ArrayList<MerchantItem> merchantList; // 商户列表
        @SerializedName("platformCouponList") public ArrayList<Coupon> platformCouponList; // 平台优惠券列表
        public int totalAmount; // 总数量
        public int totalPrice; // 总金额
        public int needPayPrice; // 总支付金额
        public int savePrice; // 节省金额
        public int orderType; // 订单类型
        public int platformDiscount;

        @SerializedName("additional_discount_list") public ArrayList<AdditionalList> additionalDiscountList;

        // 是否是知识支付订单
        @SerializedName("is_voucher_order")
        public boolean is_voucher_order;

        /**
         * Sums totalAmount over merchantList, so merchants with 2 and 3 give 5, and an empty list
         * gives 0. It is computed afresh rather than read from this class's own totalAmount, and
         * merchantList and its elements must be non-null.
         */
        public int getOrderAmount() {
            int orderAmount = 0;
            for (MerchantItem merchantItem : merchantList) {
                orderAmount += merchantItem.totalAmount;
            }
            return orderAmount;
        }
    }

    /**
     * 商家
     */
    public static class MerchantItem implements Serializable{

        @SerializedName("merchant_name") public String name;
        @SerializedName("merchant_url") public String url;
        @SerializedName("icon") public String icon;
        @SerializedName("merchant_id") public int id;
        public int totalAmount;
        public int totalPrice;
        @SerializedName("shop_activity_discount_price") public int shopActivityDiscountPrice;
        @SerializedName("lately_double_tips") public String latelyDoubleTips;
        @SerializedName("total_double_discount_price") public int totalDoubleDiscountPrice;
        @SerializedName("skuList") public ArrayList<SkuItem> skuList; // 商品列表

        @SerializedName("shop_reduce") public ArrayList<ShopReduce> shopreduce;
        @SerializedName("merchantCouponList") public ArrayList<Coupon> merchantCouponList; // 商家优惠券列表

        public int deliveryPrice;
        public int merchantDiscount;
        public int needPayPrice;

        /**
         * True once any SkuItem has canDelivery set, stopping at the first such item, so flags
         * false, true, false give true after two items. An empty skuList gives false, and skuList
         * must be non-null.
         */
        public boolean getCanDelivery() {
            boolean canDelivery = false;
            for (SkuItem skuItem : skuList) {
                canDelivery = skuItem.canDelivery;
                if (canDelivery)
                    break;
            }
            return canDelivery;
        }
    }

    /**
     * 商品单元
     */
    public static class SkuItem implements Serializable{

        public int id;
        public int skuId;
        @SerializedName("name") public String name;
        @SerializedName("pic") public String thumbnail;
        @SerializedName("attrs_desc") public ArrayList<String> attrs;
        public int price;
        public int amount;
        public String schema;
        @SerializedName("market_price") public int marketPrice;
        @SerializedName("is_member_price") public boolean ismemberprice;
        @SerializedName("total_price") public int totalPrice;
        public int plus_member_price;

        @SerializedName("left_stock") public int leftStock;
        @SerializedName("discount_activity") public SkuShopCart.DiscountActivity discountActivities;
        @SerializedName("additional_discount_list_desc") public ArrayList<Tag> additionalSiscountListDesc;
        @SerializedName("max_cart_nums") public int maxCartNums;
        @SerializedName("merchant_id")
        public int merchantId;      // 商品对应的商家id

        @SerializedName("max_cart_desc")
        public String maxCartDesc;

        @SerializedName("canDelivery")
        public boolean canDelivery;

        /**
         * Boxed Boolean, so a value absent from JSON stays null and unboxing it into a boolean
         * throws NullPointerException; the same holds for isHandy.
         */
        public Boolean use_plus_member_price;
        public Boolean isHandy;
        public int restriction;       // 不可用红包的标志，1表示不可用
    }
}
