/*
 * Carries the order-confirmation data: the package of shops and SKUs, payment ways, shipping
 * address, available coupons, new-user benefits and the membership offer. Its helpers look up
 * coupons held in orderPackage and orderCoupon. They return a single coupon for a merchant, the
 * available coupons of one type, or a map of the coupon chosen per shop, where key 0 stands for
 * the platform. The object parcels field by field, and the Parcel constructor must read in
 * writeToParcel's order.
 */
package com.welnelin.android.haoshiqi.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelin.android.haoshiqi.model.Coupon;
import com.welnelin.android.haoshiqi.model.MerchantCoupon;
import com.welnelin.android.haoshiqi.model.ShippingAddress;
import com.welnelin.android.haoshiqi.model.ShopCartMerchant;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderInfo implements Parcelable {
    @SerializedName("packageInfo")
    public OrderPackage orderPackage;
    @SerializedName("paymentway")
    public ArrayList<PayWay> payWayList;
    @SerializedName("address")
    public ShippingAddress address;
    @SerializedName("avaliableCoupons")
    public OrderCoupon orderCoupon;
    public String confirmSid;
    public boolean orderAvailable;
    public String warnMessage;
    @SerializedName("newUserBenefit")
    public List<NewUserBenefit> benefits;
    @SerializedName("memberOpenInfo")
    public MemberOpenInfo memberOpenInfo;
    public boolean canOpenMember;

    public OrderInfo() {
    }

    /**
     * 通过商家Id为提交订单店铺索要优惠券
     */
    public MerchantCoupon getCouponByMerchantId(int merchantId) {
        //平台优惠券
        if (orderPackage != null && orderPackage.platformCouponList != null) {
            // Platform coupons are returned only for merchantId 0, and then the first non-null one
            // wins whether or not it is selected; for any other id this loop returns nothing.
            for (MerchantCoupon merchantCoupon : orderPackage.platformCouponList) {
                if (merchantCoupon != null && merchantId == 0) {
                    return merchantCoupon;
                }
            }
        }
        //商家优惠券
        if (orderPackage != null && orderPackage.shopCartMerchantList != null && !orderPackage.shopCartMerchantList.isEmpty()) {
            // Searches every shop's coupon list in order and returns the first coupon whose
            // merchantid equals the argument, or null when nothing matches or orderPackage is
            // absent. With merchantId 0 and no non-null platform coupon, this search runs as well.
            for (ShopCartMerchant shopCart : orderPackage.shopCartMerchantList) {
                if (shopCart != null && shopCart.merchantCouponList != null && !shopCart.merchantCouponList.isEmpty()) {
                    for (MerchantCoupon merchantCoupon : shopCart.merchantCouponList) {
                        if (merchantCoupon != null && merchantCoupon.merchantid == merchantId) {
                            return merchantCoupon;
                        }
                    }
                }
            }
        }
        return null;
    }

    public ArrayList<Coupon> getCouponList(int couponType, int merchantId) {
        ArrayList<Coupon> newCouponList = new ArrayList<>();
        if (orderCoupon != null && orderCoupon.couponList != null) {
            for (Coupon coupon : orderCoupon.couponList) {
                // A merchantId of 0 or below turns off the merchant filter. Example: type 1 with
                // merchantId 0 returns every type-1 coupon, while merchantId 12 keeps only the
                // type-1 coupons whose merChantID is 12. Elements of couponList must be non-null.
                if (couponType == coupon.couponType && (merchantId <= 0 || coupon.merChantID == merchantId)) {
                    newCouponList.add(coupon);
                }
            }
        }
        return newCouponList;
    }

    /**
     * The map keeps insertion order: the platform entry under key 0 comes first, then one entry
     * per shop that has coupons, in shop-list order.
     */
    public LinkedHashMap<Integer, MerchantCoupon> getSelectedCoupon() {
        LinkedHashMap<Integer, MerchantCoupon> couponMap = new LinkedHashMap<>();
        couponMap.clear();
        //用于判断用户未选用优惠券的店铺，使用默认优惠券表示未使用优惠券
        boolean isPlatformSelected = false;
        //平台优惠券
        if (orderPackage != null && orderPackage.platformCouponList != null) {
            for (MerchantCoupon coupon : orderPackage.platformCouponList) {
                // If several platform coupons are selected, each put replaces the one before, so
                // the last selected coupon in the list is kept.
                if (coupon != null && coupon.isSelected()) {
                    couponMap.put(0, coupon);
                    isPlatformSelected = true;
                }
            }
            if (!isPlatformSelected) {
                couponMap.put(0, new MerchantCoupon());
            }
        }

        //商家优惠券
        if (orderPackage != null && orderPackage.shopCartMerchantList != null && !orderPackage.shopCartMerchantList.isEmpty()) {
            for (ShopCartMerchant shopCart : orderPackage.shopCartMerchantList) {
                // Shops with a null or empty coupon list get no entry at all, not even a
                // placeholder.
                if (shopCart != null && shopCart.merchantCouponList != null && !shopCart.merchantCouponList.isEmpty()) {
                    //用于判断用户未选用优惠券的店铺，使用默认优惠券表示未使用优惠券
                    boolean isShopSelected = false;
                    for (MerchantCoupon merchantCoupon : shopCart.merchantCouponList) {
                        if (merchantCoupon != null && merchantCoupon.isSelected()) {
                            // Selected coupons are keyed by their own merchantid, while the
                            // placeholder below uses the shop's merchantId. Two shops that share a
                            // key overwrite each other, and the later shop wins.
                            couponMap.put(merchantCoupon.merchantid, merchantCoupon);
                            isShopSelected = true;
                        }
                    }
                    if (!isShopSelected) {
                        couponMap.put(shopCart.merchantId, new MerchantCoupon());
                    }
                }
            }
        }
        return couponMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested parcelables are written with flags 0 instead of the caller's flags, and booleans
        // go out as the ints 1 or 0.
        dest.writeParcelable(this.orderPackage, 0);
        dest.writeTypedList(this.payWayList);
        dest.writeParcelable(this.address, 0);
        dest.writeParcelable(this.orderCoupon, 0);
        dest.writeString(this.confirmSid);
        dest.writeInt(this.orderAvailable ? 1 : 0);
        dest.writeString(this.warnMessage);
        dest.writeTypedList(this.benefits);
        dest.writeParcelable(this.memberOpenInfo, 0);
        dest.writeInt(this.canOpenMember ? 1 : 0);
    }

    public OrderInfo(Parcel in) {
        this.orderPackage = in.readParcelable(OrderPackage.class.getClassLoader());
        this.payWayList = in.createTypedArrayList(PayWay.CREATOR);
        this.address = in.readParcelable(ShippingAddress.class.getClassLoader());
        this.orderCoupon = in.readParcelable(OrderCoupon.class.getClassLoader());
        this.confirmSid = in.readString();
        this.orderAvailable = in.readInt() != 0;
        this.warnMessage = in.readString();
        this.benefits = in.createTypedArrayList(NewUserBenefit.CREATOR);
        this.memberOpenInfo = in.readParcelable(MemberOpenInfo.class.getClassLoader());
        this.canOpenMember = in.readInt() != 0;
    }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
